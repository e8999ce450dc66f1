/*
 * Shared-change callback that deletes the captured left editor entity each time it is invoked.
 */
package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.kernel.SharedChangeScope

internal class DiffTabEntityCreateDiffTabClosure3x1x1(val leftEditor: EditorEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(change: SharedChangeScope) {
    change.delete(leftEditor)
  }
}
