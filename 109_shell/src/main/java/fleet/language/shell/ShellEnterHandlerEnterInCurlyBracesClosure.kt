/*
 * Handles Enter inside a shell function's braces. It finds the syntax leaf at the caret offset,
 * moved back by the step-back index, and checks that leaf's parent and grandparent. When the leaf
 * sits in a BLOCK whose parent is a FUNCTION_DEFINITION on the same line, it inserts a space
 * before the leaf.
 */
package fleet.language.shell

import fleet.ast.getActualAST
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistBuilder

internal object ShellEnterHandlerEnterInCurlyBracesClosure : (TypingAssistBuilder.Enter) -> Unit {
    override fun invoke(curlyBracesEnter: TypingAssistBuilder.Enter) {
        curlyBracesEnter.handler { _ ->
            val editor = this
            val ast = editor.getActualAST() ?: return@handler curlyBracesEnter.continuePropagation
            val spacesStepBack = editor.calculateStepBackIndex(ast)
            val atFileOffset = editor.currentCaret.offset - spacesStepBack
            val leafAtTheCaret =
                leafByOffset(ast.root(), atFileOffset) ?: return@handler curlyBracesEnter.continuePropagation
            val parent = leafAtTheCaret.parent() ?: return@handler curlyBracesEnter.continuePropagation
            val grandParent = parent.parent() ?: return@handler curlyBracesEnter.continuePropagation

            // Function body block opened on the same line as the definition
            if (grandParent.type == ShTypes.FUNCTION_DEFINITION && parent.type == ShTypes.BLOCK &&
                editor.isOnSameLine(leafAtTheCaret, grandParent)
            ) {
                // The space is inserted at the leaf's start offset, not at the caret, so it lands
                // in front of the token that was found.
                editor.insertTextBeforeOffset(ast, " ", leafAtTheCaret.startOffset)
            }
            // Every path returns continuePropagation, so later Enter handlers still run after this
            // one.
            return@handler curlyBracesEnter.continuePropagation
        }
    }
}
