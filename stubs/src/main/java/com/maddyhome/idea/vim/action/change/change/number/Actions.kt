// Stand-in for the Vim engine's change.change.number commands.
package com.maddyhome.idea.vim.action.change.change.number

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class ChangeNumberDecAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeNumberIncAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeVisualNumberAvalancheDecAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeVisualNumberAvalancheIncAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeVisualNumberDecAction : UnsupportedAction(Command.Type.OTHER_READONLY)

class ChangeVisualNumberIncAction : UnsupportedAction(Command.Type.OTHER_READONLY)
