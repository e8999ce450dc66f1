/*
 * Deletes the stored completion session entity inside a single change transaction whenever this
 * suspending function is invoked.
 */
package fleet.frontend.code.completion

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class CompletionInvocationAttachCancellableSagaAndFailsafeToThisCompletionClosure2x2(
  private val completionSession: CompletionSessionEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change { delete(completionSession) }
  }
}
