/*
 * Replays a captured operation onto the editor's document inside a change scope and returns
 * whether it was applied. The operation comes from a shared AtomicReference that must already be
 * set, or operation() throws.
 */
package fleet.frontend.lang.indent

import andel.CapturedOperation
import andel.bridge
import andel.operation.Sticky
import andel.operation.canTransform
import andel.operation.transform
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.document.getEditLog
import fleet.frontend.editor.edit
import java.util.concurrent.atomic.AtomicReference

// Rebases the captured operation onto the current edit log and applies it, if that is still possible.
internal class ReindentOnPasteAsyncReindentOnPasteWithRetriesAppliedSuccessfullyClosure2x1(private val resultOperation: AtomicReference<CapturedOperation?>,
                                                                                           private val dbEditor: EditorEntity) : (ChangeScope) -> Boolean {
  override fun invoke(change: ChangeScope): Boolean {
    // Collects the edits logged since the operation's base, which the operation must be
    // transformed past.
    val bridgeOps = bridge(operation().base, dbEditor.document.getEditLog())
    return if (operation().operation.canTransform(bridgeOps)) {
      val upToDate = operation().operation.transform(bridgeOps, Sticky.LEFT)
      dbEditor.edit(changeScope = change) {
        document.edit(upToDate)
      }
      true
    }
    else {
      // When the transform is not possible, nothing is edited and the caller gets false.
      false
    }
  }

  private fun operation(): CapturedOperation =
    resultOperation.get() ?: throw UninitializedPropertyAccessException("lateinit property resultOperation has not been initialized")
}
