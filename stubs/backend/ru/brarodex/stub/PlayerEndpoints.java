/*
 * BACKEND STAND-IN, players: list, player page, blocks, challenges sent from the player page (issue 8). See BackendStub for the structure.
 */
package ru.brarodex.stub;

public final class PlayerEndpoints {
    private PlayerEndpoints() {
    }

    static void register(BackendStub stub) {
    }
}
