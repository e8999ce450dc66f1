/*
 * Holds a property reference that reads the editor of a completion session.
 */
package fleet.frontend.code.completion

internal val CompletionInvocationScheduleCompletionCurrentAutopopupClosure3x1 = CompletionSessionEntity::editor
