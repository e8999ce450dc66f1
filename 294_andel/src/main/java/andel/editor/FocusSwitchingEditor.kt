package andel.editor

/** An editor that keeps where its focus is and can move it between its text, interlines and folds (the simple editor state does). */
interface FocusSwitchingEditor {
  fun switchFocus(place: EditorFocusPlace)
}
