/*
 * An empty class with no fields or methods, so its instances differ only by type.
 */
package com.zenbelix.guess.api;

public class LotteryWithdrawEvent {
}
