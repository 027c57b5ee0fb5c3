package com.fenneLin.utils;

/**
 * Posted when the user agrees to the privacy terms.
 */
public class PrivacyAgreeEvent {
}
