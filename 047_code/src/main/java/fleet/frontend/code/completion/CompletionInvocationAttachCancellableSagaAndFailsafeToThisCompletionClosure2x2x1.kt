package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Deletes the given [completionSession].
 *
 * @property completionSession the completion session to delete.
 */
internal class CompletionInvocationAttachCancellableSagaAndFailsafeToThisCompletionClosure2x2x1(private val completionSession: CompletionSessionEntity) : (ChangeScope) -> Unit {
  /**
   * Runs inside a database change, so the deletion commits atomically with any other changes made
   * in the same scope.
   */
  override fun invoke(scope: ChangeScope) {
    scope.delete(completionSession)
  }
}
