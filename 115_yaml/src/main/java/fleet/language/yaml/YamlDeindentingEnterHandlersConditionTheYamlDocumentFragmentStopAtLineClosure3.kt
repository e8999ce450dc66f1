/*
 * Reports whether a document line holds only spaces and tabs, or nothing at all, reading the
 * editor's current text.
 */
package fleet.language.yaml

import andel.editor.TransientEditor
import andel.text.charSequence
import andel.text.line
import andel.text.textLine

internal class YamlDeindentingEnterHandlersConditionTheYamlDocumentFragmentStopAtLineClosure3(private val editor: TransientEditor) : (Long) -> Boolean {

  override fun invoke(lineNumber: Long) = editor.document.text.view().let { text ->
    val line = text.textLine(lineNumber.line)
    // The line is read without its separator, so the line break never counts as content.
    val fragment = text.charSequence(line.fromChar, line.toCharExcludingSeparator)
    fragment.isEmpty() ||
    fragment.all {
      it == ' ' || it == '\t'
    }
  }
}
