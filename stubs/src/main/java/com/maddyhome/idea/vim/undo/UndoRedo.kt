// Stand-in for the Vim engine's undo service.
package com.maddyhome.idea.vim.undo

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.common.InsertSequence

interface VimUndoRedo {
  fun undo(editor: VimEditor, context: ExecutionContext): Boolean
  fun redo(editor: VimEditor, context: ExecutionContext): Boolean
  fun startInsertSequence(caret: VimCaret, startOffset: Int, startNanoTime: Long)
  fun endInsertSequence(caret: VimCaret, endOffset: Int, endNanoTime: Long)
  fun abandonCurrentInsertSequence(caret: VimCaret)
  fun getInsertSequence(caret: VimCaret, nanoTime: Long): InsertSequence?
}

abstract class UndoRedoBase : VimUndoRedo
