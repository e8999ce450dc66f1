package fleet.frontend.code.completion

import kotlinx.coroutines.coroutineScope

/**
 * Releases what the completion flow of a disposed sub-session holds on the server side, reconnecting
 * until the release goes through.
 */
internal suspend fun disposeSubSession(completionFlow: WrappedCompletionFlow) {
  coroutineScope {
    CompletionInitCompletionSubSessionClosure2x1(completionFlow).invoke(this)
  }
}
