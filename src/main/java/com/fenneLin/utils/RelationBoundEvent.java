package com.fenneLin.utils;

/**
 * Posted when a Taobao relation id has been bound to the user.
 */
public class RelationBoundEvent {
}
