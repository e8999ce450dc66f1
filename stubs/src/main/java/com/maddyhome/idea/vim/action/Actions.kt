// Stand-in for the Vim engine's mode reset commands.
package com.maddyhome.idea.vim.action

import com.maddyhome.idea.vim.state.mode.Mode

class ResetModeAction : ModeAction({ Mode.NORMAL() })
