/*
 * Provides the two mode and action checks that transformCaret uses to decide whether a caret may
 * rest past a line's last character. isEndAllowed answers from the current Vim mode.
 * couldEnterInsertMode tells whether the executing command's handler may switch into insert mode,
 * in which case the caret is left at line end.
 */
@file:JvmName("VimEditorComponentEntityKt")

package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.action.change.change.ChangeCharactersAction
import com.maddyhome.idea.vim.action.change.change.ChangeEndOfLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeMotionAction
import com.maddyhome.idea.vim.action.change.change.ChangeReplaceAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualLinesAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualLinesEndAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterLineEndAction
import com.maddyhome.idea.vim.action.change.insert.InsertAtPreviousInsertAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeFirstNonBlankAction
import com.maddyhome.idea.vim.action.change.insert.InsertLineStartAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineAboveAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineBelowAction
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.isSingleModeActive
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger by lazy { KLoggers.logger(VimEditorComponentEntity::class) }

/**
 * The when covers every Mode case, so it has no else branch.
 */
internal fun Mode.isEndAllowed(): Boolean {
  return when (this) {
    is Mode.INSERT, is Mode.VISUAL, is Mode.SELECT -> {
      // these modes allow end cursor position
      true
    }

    is Mode.NORMAL,
    is Mode.CMD_LINE,
    Mode.REPLACE,
    is Mode.OP_PENDING -> {

      // For these modes, end positions are allowed only while isSingleModeActive reports true for
      // this mode. Otherwise transformCaret may pull the caret back onto the last character.
      isSingleModeActive()
    }
  }
}

/**
 * Returns true when the handler is an instance of any of the sixteen listed action classes,
 * including their subclasses because the checks use `is`. Every other handler returns false.
 */
internal fun EditorActionHandlerBase.couldEnterInsertMode(): Boolean {
  return this is ChangeReplaceAction ||
    this is InsertNewLineAboveAction ||
    this is InsertNewLineBelowAction ||
    this is InsertAfterCursorAction ||
    this is InsertAfterLineEndAction ||
    this is InsertBeforeCursorAction ||
    this is InsertBeforeFirstNonBlankAction ||
    this is InsertLineStartAction ||
    this is InsertAtPreviousInsertAction ||
    this is ChangeCharactersAction ||
    this is ChangeEndOfLineAction ||
    this is ChangeMotionAction ||
    this is ChangeVisualAction ||
    this is ChangeVisualLinesAction ||
    this is ChangeVisualLinesEndAction ||
    this is ChangeLineAction
}
