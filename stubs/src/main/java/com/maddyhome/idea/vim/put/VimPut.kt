// Stand-in for the Vim engine's put (paste) service.
package com.maddyhome.idea.vim.put

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.state.mode.SelectionType

/** Text to put, with the kind of selection it came from. */
data class ProcessedTextData(val text: String, val typeInRegister: SelectionType)

/** How to put: how many times, where, and whether to indent. */
data class PutData(
  val text: ProcessedTextData?,
  val count: Int,
  val insertTextBeforeCaret: Boolean,
  val rawIndent: Boolean,
  val caretAfterInsertedText: Boolean,
)

/** The host's own paste, used instead of inserting text where it knows better. */
interface VimPasteProvider

interface VimPut {
  fun notifyAboutIdeaPut(editor: VimEditor?)
  fun putTextViaIde(
    pasteProvider: VimPasteProvider,
    vimEditor: VimEditor,
    vimContext: ExecutionContext,
    text: ProcessedTextData,
    subMode: SelectionType,
    data: PutData,
    additionalData: Map<String, Any>,
  )
  fun getProviderForPasteViaIde(editor: VimEditor, typeInRegister: SelectionType, data: PutData): VimPasteProvider?
  fun doIndent(editor: VimEditor, caret: VimCaret, context: ExecutionContext, startOffset: Int, endOffset: Int): Int
}

abstract class VimPutBase : VimPut
