/*
 * Runs in a change transaction when a sub-session delivers its first item. It swaps in a secondary
 * sub-session, records the time, and detaches the cancellable editor saga from the parent.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import fleet.util.AtomicRef

internal class CompletionInvocationFillCompletionSessionClosure3x1(
  val isSecondary: Boolean,
  val completionSubSession: CompletionSubSession,
  val firstItemAppearedStamp: AtomicRef<Long>,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(scope) {
      // The new sub-session is attached before the old one is deleted, so the parent never points
      // at a removed entity.
      if (isSecondary) {
        CompletionSessionEntity.logger.debug { "Soft restart: Got first item from new subSession, swapping the subSessions" }
        val oldSubsession = completionSubSession.parentCompletion.subSession
        completionSubSession.parentCompletion[CompletionSessionEntity.subSessionAttr] = completionSubSession
        oldSubsession?.delete()
      }
      firstItemAppearedStamp.set(System.currentTimeMillis())
      CompletionSessionEntity.logger.trace { "First item has been received, removing the CancellableEditorSagaEntity" }
      // The reference is cleared before the saga is deleted; null means there is nothing to
      // remove.
      val oldCancellableSaga = completionSubSession.parentCompletion.cancellableEditorSagaEntity
      completionSubSession.parentCompletion[CompletionSessionEntity.cancellableEditorSagaEntityAttr] = null
      oldCancellableSaga?.delete()
    }
  }
}
