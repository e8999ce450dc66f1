package fleet.frontend.run.impl.config

import andel.editor.AnchorId
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.common.document.LocalAnchor

// Deletes the local anchor with the given id, if it still exists
internal class RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure5x1x6(
  private val anchorId: AnchorId,
) : (ChangeScope) -> Unit? {
  /**
   * Returns null when no anchor has this id, so a repeated or late call is a no-op.
   */
  override fun invoke(change: ChangeScope): Unit? {
    return entity(LocalAnchor.anchorIdAttr, anchorId)?.let { anchor ->
      change.delete(anchor)
    }
  }
}
