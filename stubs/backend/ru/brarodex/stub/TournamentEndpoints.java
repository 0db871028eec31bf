/*
 * BACKEND STAND-IN, tournaments: list, page, registrations, matches and scores (issue 10). See BackendStub for the structure.
 */
package ru.brarodex.stub;

public final class TournamentEndpoints {
    private TournamentEndpoints() {
    }

    static void register(BackendStub stub) {
    }
}
