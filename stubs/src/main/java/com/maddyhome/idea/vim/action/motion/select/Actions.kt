// Stand-in for the Vim engine's motion.select commands.
package com.maddyhome.idea.vim.action.motion.select

import com.maddyhome.idea.vim.action.ModeAction
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

class SelectEnableCharacterModeAction : ModeAction({ Mode.SELECT(SelectionType.CHARACTER_WISE) })

class SelectEnableLineModeAction : ModeAction({ Mode.SELECT(SelectionType.LINE_WISE) })

class SelectEscapeAction : ModeAction({ Mode.NORMAL() })

class SelectToggleVisualMode : ModeAction({ Mode.VISUAL(SelectionType.CHARACTER_WISE) })
