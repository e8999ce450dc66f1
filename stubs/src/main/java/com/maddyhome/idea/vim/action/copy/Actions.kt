// Stand-in for the Vim engine's copy commands.
package com.maddyhome.idea.vim.action.copy

import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.command.Command

class PutTextAfterCursorAction : UnsupportedAction(Command.Type.COPY)

class PutTextAfterCursorActionMoveCursor : UnsupportedAction(Command.Type.COPY)

class PutTextAfterCursorNoIndentAction : UnsupportedAction(Command.Type.COPY)

class PutTextBeforeCursorAction : UnsupportedAction(Command.Type.COPY)

class PutTextBeforeCursorActionMoveCursor : UnsupportedAction(Command.Type.COPY)

class PutTextBeforeCursorNoIndentAction : UnsupportedAction(Command.Type.COPY)

class PutVisualTextAfterCursorAction : UnsupportedAction(Command.Type.COPY)

class PutVisualTextAfterCursorMoveCursorAction : UnsupportedAction(Command.Type.COPY)

class PutVisualTextAfterCursorNoIndentAction : UnsupportedAction(Command.Type.COPY)

class PutVisualTextBeforeCursorAction : UnsupportedAction(Command.Type.COPY)

class PutVisualTextBeforeCursorMoveCursorAction : UnsupportedAction(Command.Type.COPY)

class PutVisualTextBeforeCursorNoIndentAction : UnsupportedAction(Command.Type.COPY)

class YankLineAction : UnsupportedAction(Command.Type.COPY)

class YankMotionAction : UnsupportedAction(Command.Type.COPY)

class YankVisualAction : UnsupportedAction(Command.Type.COPY)

class YankVisualLinesAction : UnsupportedAction(Command.Type.COPY)
