// Stand-in for the Vim engine's motion.search commands.
package com.maddyhome.idea.vim.action.motion.search

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class GotoDeclarationAction : UnsupportedAction(Command.Type.MOTION)

class SearchAgainNextAction : UnsupportedAction(Command.Type.MOTION)

class SearchAgainPreviousAction : UnsupportedAction(Command.Type.MOTION)

class SearchEntryFwdAction : UnsupportedAction(Command.Type.MOTION)

class SearchEntryRevAction : UnsupportedAction(Command.Type.MOTION)

class SearchWholeWordBackwardAction : UnsupportedAction(Command.Type.MOTION)

class SearchWholeWordForwardAction : UnsupportedAction(Command.Type.MOTION)

class SearchWordBackwardAction : UnsupportedAction(Command.Type.MOTION)

class SearchWordForwardAction : UnsupportedAction(Command.Type.MOTION)
