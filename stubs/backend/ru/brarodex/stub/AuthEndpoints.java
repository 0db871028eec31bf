/*
 * BACKEND STAND-IN, sign-in (bot, call, phone code, e-mail), the profile form and settings (issue 5). See BackendStub for the structure.
 */
package ru.brarodex.stub;

public final class AuthEndpoints {
    private AuthEndpoints() {
    }

    static void register(BackendStub stub) {
    }
}
