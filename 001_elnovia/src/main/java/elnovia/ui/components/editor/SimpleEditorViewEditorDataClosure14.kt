/*
 * Returns HoverableKind.empty() on each call, taking no arguments and holding no state.
 */
package elnovia.ui.components.editor

import elnovia.model.components.editor.HoverableKind

internal object SimpleEditorViewEditorDataClosure14 : () -> Set<HoverableKind> {
  override fun invoke(): Set<HoverableKind> = HoverableKind.empty()
}
