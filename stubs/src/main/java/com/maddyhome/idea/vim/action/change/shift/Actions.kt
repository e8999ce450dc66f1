// Stand-in for the Vim engine's change.shift commands.
package com.maddyhome.idea.vim.action.change.shift

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class AutoIndentMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ShiftLeftLinesAction : UnsupportedAction(Command.Type.CHANGE)

class ShiftLeftMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ShiftLeftVisualAction : UnsupportedAction(Command.Type.CHANGE)

class ShiftRightLinesAction : UnsupportedAction(Command.Type.CHANGE)

class ShiftRightMotionAction : UnsupportedAction(Command.Type.CHANGE)

class ShiftRightVisualAction : UnsupportedAction(Command.Type.CHANGE)
