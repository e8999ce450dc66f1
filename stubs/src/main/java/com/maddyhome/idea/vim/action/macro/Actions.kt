// Stand-in for the Vim engine's macro commands.
package com.maddyhome.idea.vim.action.macro

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class PlaybackRegisterAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ToggleRecordingAction : UnsupportedAction(Command.Type.OTHER_READONLY)
