// Stand-in for the Vim engine's motion.mark commands.
package com.maddyhome.idea.vim.action.motion.mark

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class MotionGotoFileMarkAction : UnsupportedAction(Command.Type.MOTION)

class MotionGotoFileMarkLineAction : UnsupportedAction(Command.Type.MOTION)

class MotionGotoFileMarkLineNoSaveJumpAction : UnsupportedAction(Command.Type.MOTION)

class MotionGotoFileMarkNoSaveJumpAction : UnsupportedAction(Command.Type.MOTION)

class MotionGotoMarkAction : UnsupportedAction(Command.Type.MOTION)

class MotionGotoMarkLineAction : UnsupportedAction(Command.Type.MOTION)

class MotionGotoMarkLineNoSaveJumpAction : UnsupportedAction(Command.Type.MOTION)

class MotionGotoMarkNoSaveJumpAction : UnsupportedAction(Command.Type.MOTION)

class MotionJumpNextAction : UnsupportedAction(Command.Type.MOTION)

class MotionJumpPreviousAction : UnsupportedAction(Command.Type.MOTION)

class MotionMarkAction : UnsupportedAction(Command.Type.MOTION)
