/*
 * Helpers for the Vim frontend: a lookup from an editor entity to its Vim component entity, a mode
 * test, and a type check that marks which action handlers can switch the editor into insert mode.
 * Nothing here holds state except the logger, which is created on first use and tagged with
 * FleetMutableVimEditor.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.lookupOne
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
import fleet.common.document.EditorEntity
import fleet.util.logging.KLogger
import fleet.util.logging.logger

private val logger: KLogger by lazy { logger<FleetMutableVimEditor>() }

/**
 * True in insert, visual and select modes; in normal, command-line, replace and operator-pending
 * modes the answer depends on isSingleModeActive() instead.
 */
private fun Mode.isEndAllowed() = when (this) {
  is Mode.INSERT, is Mode.VISUAL, is Mode.SELECT -> true
  is Mode.NORMAL, is Mode.CMD_LINE, Mode.REPLACE, is Mode.OP_PENDING -> isSingleModeActive()
}

/**
 * Finds the one VimEditorComponentEntity whose editor attribute is this editor; yields null when
 * no component has been attached to it.
 */
internal val EditorEntity.fleetVimComponent: VimEditorComponentEntity?
  get() = lookupOne(VimEditorComponentEntity::editor, this)

/**
 * Plain `is` checks against sixteen action classes, so subclasses of these also count, and every
 * other handler gives false; a new action that starts insert mode is only recognised once it is
 * added to this list.
 */
internal val EditorActionHandlerBase.couldEnterInsertMode: Boolean
  get() = this is ChangeReplaceAction ||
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
