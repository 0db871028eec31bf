/*
 * BACKEND STAND-IN, inbox: challenges and their scores, conversations and chat (issue 9). See BackendStub for the structure.
 */
package ru.brarodex.stub;

public final class InboxEndpoints {
    private InboxEndpoints() {
    }

    static void register(BackendStub stub) {
    }
}
