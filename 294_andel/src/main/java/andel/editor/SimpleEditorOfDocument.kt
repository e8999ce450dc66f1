package andel.editor

import andel.lines.SoftWrapBuilder
import andel.text.Text

/**
 * A [simpleEditor] state holding [document], one line only when [oneLine], not editable when [readOnly],
 * its lines wrapped by [softWrap].
 */
fun simpleEditor(
  document: Text = Text.EMPTY,
  vararg noClash: Unit,
  oneLine: Boolean,
  readOnly: Boolean = false,
  softWrap: SoftWrapBuilder,
): SimpleEditorState =
  simpleEditor(document, editable = !readOnly, readOnly = readOnly, softWrapEnabled = true, softWrapBuilder = softWrap)
    .copy(singleLine = oneLine)
