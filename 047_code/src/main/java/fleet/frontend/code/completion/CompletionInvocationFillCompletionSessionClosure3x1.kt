package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.ChangeScope
import fleet.util.AtomicRef

/**
 * Handler that reacts when the first completion item was received. If the item comes
 * from a secondary subsession, that subsession replaces the current one of the parent
 * completion and the old one is deleted. Then the time of arrival is recorded and the
 * cancellable editor saga of the parent completion is removed.
 *
 * @property isSecondary whether the subsession from which we received the first completion
 * item is a secondary subsession or not.
 * @property completionSubSession the subsession that is associated to the received
 * completion items.
 * @property firstItemAppearedStamp receives the time at which the first item appeared.
 */
internal class CompletionInvocationFillCompletionSessionClosure3x1(
    private val isSecondary: Boolean,
    private val completionSubSession: CompletionSubSession,
    private val firstItemAppearedStamp: AtomicRef<Long>
) : (ChangeScope) -> Unit
{
  override fun invoke(scope: ChangeScope) {
    // A secondary subsession becomes current only when its first item arrives. Until then the old
    // subsession stays visible.
    if (isSecondary) {
      CompletionSessionEntity.logger.debug {
        "Soft restart: Got first item from new subSession, swapping the subSessions"
      }

      val oldSubsession = completionSubSession.parentCompletion.subSession
      // The parent is pointed at the new subsession before the old one is deleted, so the parent
      // never references a deleted entity.
      completionSubSession.parentCompletion.subSession = completionSubSession
      if (oldSubsession != null) {
        scope.delete(oldSubsession)
      }
    }

    // The stamp is recorded for primary and secondary subsessions alike, in wall-clock
    // milliseconds.
    firstItemAppearedStamp.set(System.currentTimeMillis())
    CompletionSessionEntity.logger.trace {
      "First item has been received, removing the CancellableEditorSagaEntity"
    }
    val oldCancellableSaga = completionSubSession.parentCompletion.cancellableEditorSagaEntity
    // The reference is cleared before the saga entity is deleted. A null saga means it was already
    // removed, and nothing is deleted.
    completionSubSession.parentCompletion.cancellableEditorSagaEntity = null
    if (oldCancellableSaga != null) {
      scope.delete(oldCancellableSaga)
    }
  }
}
