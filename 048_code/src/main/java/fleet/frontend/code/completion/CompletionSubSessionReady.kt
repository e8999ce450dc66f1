package fleet.frontend.code.completion

/**
 * True once [subSession] is the live sub-session of the live [completionSession].
 */
internal fun completionSubSessionReady(completionSession: CompletionSessionEntity, subSession: CompletionSubSession): Boolean =
  CompletionInitCompletionSubSessionClosure3x1(completionSession, subSession).invoke()
