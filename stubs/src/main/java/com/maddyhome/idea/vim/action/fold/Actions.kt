// Stand-in for the Vim engine's fold commands.
package com.maddyhome.idea.vim.action.fold

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class VimCollapseRegion : UnsupportedAction(Command.Type.OTHER_READONLY)

class VimExpandRegion : UnsupportedAction(Command.Type.OTHER_READONLY)
