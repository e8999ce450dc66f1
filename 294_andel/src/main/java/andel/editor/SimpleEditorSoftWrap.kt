package andel.editor

import andel.text.Text

/** A [simpleEditor] state whose soft wrap is switched on or off by [softWrap]. */
fun simpleEditor(
  text: Text = Text.EMPTY,
  editable: Boolean = true,
  singleLine: Boolean = false,
  readOnly: Boolean = !editable,
  softWrap: Boolean,
): SimpleEditorState = simpleEditor(text, editable, singleLine, readOnly).copy(softWrapEnabled = softWrap)
