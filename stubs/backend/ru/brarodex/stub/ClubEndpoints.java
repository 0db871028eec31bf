/*
 * BACKEND STAND-IN, clubs: list, club page, my club, booking and signup requests (issue 6). See BackendStub for the structure.
 */
package ru.brarodex.stub;

public final class ClubEndpoints {
    private ClubEndpoints() {
    }

    static void register(BackendStub stub) {
    }
}
