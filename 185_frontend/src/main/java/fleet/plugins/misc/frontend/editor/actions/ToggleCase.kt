/*
 * Toggles the case of every caret's selected text in one EDIT command. The first selection seen
 * fixes the direction for all: if its text differs from its lowercase form, every selection is
 * lowercased, otherwise uppercased. For example, "Ab" makes all lowercase, while "ab" makes all
 * uppercase.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.text.charSequence
import fleet.frontend.editor.actions.editForEachCaret
import fleet.util.lowercaseWithCurrentLocale
import fleet.util.uppercaseWithCurrentLocale

fun MutableEditor.toggleCase() {
  command(EditorCommandType.EDIT) {
    // Shared across carets, so later selections follow the first one's direction.
    var toLower: Boolean? = null
    val text = this@toggleCase.document.text
    this@toggleCase.editForEachCaret { caret ->
      if (caret.hasSelection()) {
        val start = caret.position.selectionStart
        val end = caret.position.selectionEnd
        val charSequence = text.view().charSequence(start, end).toString()
        if (toLower == null) {
          toLower = charSequence != charSequence.lowercaseWithCurrentLocale()
        }
        val leaveOldOnAll = if (toLower!!) {
          charSequence.lowercaseWithCurrentLocale()
        }
        else {
          charSequence.uppercaseWithCurrentLocale()
        }
        andel.operation.Operation.replaceAt(start, charSequence, leaveOldOnAll, text.charCount) to caret
      }
      else {
        // A caret without a selection gets an empty operation and its text stays unchanged.
        andel.operation.Operation.empty() to caret
      }
    }
  }
}
