/*
 * BACKEND STAND-IN, games: offers and group games (issue 7). See BackendStub for the structure.
 */
package ru.brarodex.stub;

public final class GameEndpoints {
    private GameEndpoints() {
    }

    static void register(BackendStub stub) {
    }
}
