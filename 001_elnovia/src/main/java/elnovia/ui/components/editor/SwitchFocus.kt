package elnovia.ui.components.editor

import andel.editor.EditorFocusPlace
import andel.editor.FocusSwitchingEditor
import andel.editor.MutableEditor
import andel.editor.TransientEditor

/** Moves the focus of this editor to [place]; an editor that keeps no focus place stays as it is. */
fun MutableEditor.switchFocus(place: EditorFocusPlace) {
  val target = (this as? TransientEditor)?.originalEditor ?: this
  (target as? FocusSwitchingEditor)?.switchFocus(place)
}
