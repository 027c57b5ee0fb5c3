/*
 * Adds nothing to GuessEntity except its own type and a no-argument constructor.
 */
package com.zenbelix.guess.api;

public class GuessLimitedEntity extends GuessEntity {
    public GuessLimitedEntity() {
    }
}
