/*
 * Produces the hoverable kinds by calling selectHyperlink() on every invocation, holding no state.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.selectHyperlink
import fleet.util.EnumSet
import elnovia.model.components.editor.HoverableKind

internal object EditorEntityViewEditorDataClosure9 : () -> EnumSet<HoverableKind> {
  override fun invoke(): EnumSet<HoverableKind> = selectHyperlink()
}
