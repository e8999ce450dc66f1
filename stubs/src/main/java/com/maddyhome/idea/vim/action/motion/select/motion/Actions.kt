// Stand-in for the Vim engine's motion.select.motion commands.
package com.maddyhome.idea.vim.action.motion.select.motion

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class SelectMotionLeftAction : UnsupportedAction(Command.Type.MOTION)

class SelectMotionRightAction : UnsupportedAction(Command.Type.MOTION)
