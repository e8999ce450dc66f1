/*
 * Stateless singleton that ignores its context argument and returns the showFileStatus value.
 */
package fleet.frontend.ui.components

import elnovia.ElnoviaContext

internal object PreviewSplitPreviewSplitWithFileStatusFileStatusVisibleClosure3x1 : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean = showFileStatus
}
