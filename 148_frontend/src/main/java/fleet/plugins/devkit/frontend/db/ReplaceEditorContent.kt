package fleet.plugins.devkit.frontend.db

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.text.TextRange
import kotlin.Unit

// Replaces the whole document text with the selected example query.
internal class ReplaceEditorContent(private val selectedIndex: Int) : Function1<MutableEditor, Unit> {
  override fun invoke(editor: MutableEditor) {
    // The range from 0 to charCount covers the whole text, so even an empty document gets
    // replaced. component2 is the query text.
    editor.document.replaceRange(TextRange(0L, editor.document.text.charCount),
                                 examples.get(selectedIndex).component2())
  }
}
