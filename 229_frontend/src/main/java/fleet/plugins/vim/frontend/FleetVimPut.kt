/*
 * Supplies the Fleet editor's hooks for Vim put commands on top of VimPutBase. Pasting through the
 * IDE is not offered: no paste provider is returned, and the notification hook does nothing.
 * doIndent re-indents the whole lines covered by a pasted range through the shared change group.
 * It then reports where the last of those lines now ends.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.getLineEndOffset
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.put.ProcessedTextData
import com.maddyhome.idea.vim.put.PutData
import com.maddyhome.idea.vim.put.VimPasteProvider
import com.maddyhome.idea.vim.put.VimPutBase
import com.maddyhome.idea.vim.state.mode.SelectionType

class FleetVimPut : VimPutBase() {

  override fun notifyAboutIdeaPut(editor: VimEditor?) {
  }

  override fun putTextViaIde(
    pasteProvider: VimPasteProvider,
    vimEditor: VimEditor,
    vimContext: ExecutionContext,
    text: ProcessedTextData,
    subMode: SelectionType,
    data: PutData,
    additionalData: Map<String, Any>
  ) {
    error("This is not implemented at the moment")
  }

  override fun getProviderForPasteViaIde(
    editor: VimEditor,
    typeInRegister: SelectionType,
    data: PutData
  ): VimPasteProvider? {
    return null
  }

  override fun doIndent(editor: VimEditor, caret: VimCaret, context: ExecutionContext, startOffset: Int, endOffset: Int): Int {
    val startLine: Int = editor.offsetToBufferPosition(startOffset).line
    val endLine: Int = editor.offsetToBufferPosition(endOffset - 1).line

    val startLineOffset: Int = editor.getLineStartOffset(startLine)
    // The indent range is widened to whole lines, from the start of startLine to the end of
    // endLine.
    val endLineOffset: Int = editor.getLineEndOffset(endLine)

    injector.changeGroup.autoIndentRange(editor, caret, context, TextRange(startLineOffset, endLineOffset))

    // This is read after autoIndentRange, so the end offset reflects the re-indented text rather
    // than the offsets passed in.
    return editor.getLineEndOffset(endLine, true)
  }
}
