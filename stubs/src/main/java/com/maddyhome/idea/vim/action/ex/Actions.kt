// Stand-in for the Vim engine's ex commands.
package com.maddyhome.idea.vim.action.ex

import com.maddyhome.idea.vim.action.ModeAction
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.state.mode.Mode

class DeleteNextCharAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class DeletePreviousCharAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ExEntryAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class HistoryDownAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class HistoryDownFilterAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class HistoryUpAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class HistoryUpFilterAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class LeaveCommandLineAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveCaretLeftAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveCaretRightAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveCaretToLineEnd : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveCaretToLineStart : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveToNextWordAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class MoveToPreviousWordAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ProcessExEntryAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ToggleInsertModeAction : ModeAction({ Mode.REPLACE })

class InsertRegisterAction : UnsupportedAction(Command.Type.OTHER_READONLY)
