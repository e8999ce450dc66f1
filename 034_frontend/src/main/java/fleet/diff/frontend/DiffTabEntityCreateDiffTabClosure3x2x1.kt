/*
 * Shared-change callback that deletes the captured right editor entity each time it is invoked.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.kernel.SharedChangeScope

internal class DiffTabEntityCreateDiffTabClosure3x2x1(val rightEditor: EditorEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(change: SharedChangeScope) {
    change.delete(rightEditor)
  }
}
