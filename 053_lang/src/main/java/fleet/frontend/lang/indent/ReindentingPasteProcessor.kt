package fleet.frontend.lang.indent

import andel.captureCaretPosition
import andel.editor.MutableEditor
import andel.editor.carets
import elnovia.model.components.editor.EditorPasteProcessor
import fleet.kernel.plugins.PluginScope

/**
 * Reindents pasted text: before the paste it records where each caret stands, after it shifts the
 * pasted lines to the indent the document's language wants there.
 */
internal class ReindentingPasteProcessor(val pluginScope: PluginScope) : EditorPasteProcessor {
  override fun MutableEditor.beforePaste(inputs: List<String>): EditorPasteProcessor.AfterPaste {
    val indenter = document.getIndenter() ?: return EditorPasteProcessor.AfterPaste.Noop
    val pasteStarts = carets.associate { it.caretId to captureCaretPosition(document, it.position) }
    return EditorPasteProcessor.AfterPaste { synchronousReindentAfterPaste(pasteStarts, indenter) }
  }
}
