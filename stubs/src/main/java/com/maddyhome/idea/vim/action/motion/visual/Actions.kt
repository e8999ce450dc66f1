// Stand-in for the Vim engine's motion.visual commands.
package com.maddyhome.idea.vim.action.motion.visual

import com.maddyhome.idea.vim.action.ModeAction
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

class VisualExitModeAction : ModeAction({ Mode.NORMAL() })

class VisualSelectPreviousAction : UnsupportedAction(Command.Type.MOTION)

class VisualSwapEndsAction : UnsupportedAction(Command.Type.MOTION)

class VisualSwapEndsBlockAction : UnsupportedAction(Command.Type.MOTION)

class VisualToggleCharacterModeAction : ModeAction({ Mode.VISUAL(SelectionType.CHARACTER_WISE) })

class VisualToggleLineModeAction : ModeAction({ Mode.VISUAL(SelectionType.LINE_WISE) })
