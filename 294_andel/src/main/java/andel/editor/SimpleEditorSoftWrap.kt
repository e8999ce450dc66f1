package andel.editor

import andel.text.Text

/** A [simpleEditor] state whose soft wrap is switched on or off by [softWrap]; [showVerticalDividers] as there. */
fun simpleEditor(
  text: Text = Text.EMPTY,
  editable: Boolean = true,
  singleLine: Boolean = false,
  readOnly: Boolean = !editable,
  softWrap: Boolean,
  showVerticalDividers: Boolean = true,
): SimpleEditorState =
  simpleEditor(text, editable, singleLine, readOnly, showVerticalDividers = showVerticalDividers).copy(softWrapEnabled = softWrap)
