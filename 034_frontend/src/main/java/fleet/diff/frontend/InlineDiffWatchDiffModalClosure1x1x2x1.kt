/*
 * Rebuilds a diff modal: it reads its offset, editor, flags and diff, deletes it, then recreates
 * it at that offset when both exist.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.kernel.plugins.PluginScope

internal class InlineDiffWatchDiffModalClosure1x1x2x1(
  private val diffModal: DiffModalEntity,
  private val pluginScope: PluginScope,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val offset = diffModal.offset()
    val editor = diffModal.editor
    val closeable = diffModal.closeable
    val revertible = diffModal.revertible
    val diff = diffModal.diff
    // Every attribute is read before deletion, so none comes from a deleted entity.
    changeScope.delete(diffModal)
    if (offset != null && diff != null) {
      changeScope.changeDiffAtOffset(pluginScope, diff, editor, offset, closeable, revertible)
    }
  }
}
