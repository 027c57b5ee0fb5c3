package com.fenneLin.utils;

/**
 * Asks the pages that show user data to reload it.
 */
public class UserInfoRefreshEvent {
}
