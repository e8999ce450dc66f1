/*
 * Supplies the caret renderer setting, always returning CaretRenderers.Vertical.
 */
package fleet.frontend.editor

import elnovia.ui.components.editor.CaretRenderers

internal object EditorRenderingSettingsKeysCaretShapeClosure : () -> CaretRenderers {
  override fun invoke() = CaretRenderers.Vertical
}
