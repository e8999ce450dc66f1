// Stand-in for the Vim engine's motion.object commands.
package com.maddyhome.idea.vim.action.motion.`object`

import com.maddyhome.idea.vim.action.Text
import com.maddyhome.idea.vim.action.TextObjectAction
import com.maddyhome.idea.vim.action.UnsupportedAction
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.command.Command

class MotionInnerBigWordAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockAngleAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockBackQuoteAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockBraceAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockBracketAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockDoubleQuoteAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockParenAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockSingleQuoteAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerBlockTagAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerParagraphAction : UnsupportedAction(Command.Type.MOTION)

class MotionInnerSentenceAction : UnsupportedAction(Command.Type.MOTION)

/** `iw`: the word at the caret, or the blanks (one word; a count is not read). */
class MotionInnerWordAction : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int> = Text.wordObject(editor, caret.getOffset(), false, false)
}

class MotionOuterBigWordAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockAngleAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockBackQuoteAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockBraceAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockBracketAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockDoubleQuoteAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockParenAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockSingleQuoteAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterBlockTagAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterParagraphAction : UnsupportedAction(Command.Type.MOTION)

class MotionOuterSentenceAction : UnsupportedAction(Command.Type.MOTION)

/** `aw`: the word at the caret with the blanks after it (or before it, when none follow). */
class MotionOuterWordAction : TextObjectAction() {
  override fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int> = Text.wordObject(editor, caret.getOffset(), false, true)
}
