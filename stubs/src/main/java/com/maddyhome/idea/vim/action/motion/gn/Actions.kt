// Stand-in for the Vim engine's motion.gn commands.
package com.maddyhome.idea.vim.action.motion.gn

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class GnNextTextObject : UnsupportedAction(Command.Type.MOTION)

class GnPreviousTextObject : UnsupportedAction(Command.Type.MOTION)

class VisualSelectNextSearch : UnsupportedAction(Command.Type.MOTION)

class VisualSelectPreviousSearch : UnsupportedAction(Command.Type.MOTION)
