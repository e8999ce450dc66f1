/*
 * Handles Enter in shell loops. For a select, while, until or for header, it appends the DO text
 * before the caret, may add DONE on the next line, and inserts an indented new line. Inside an
 * existing DO_BLOCK, it does the same DONE completion and new line. Both branches return
 * stopPropagation. Every other case returns continuePropagation, including any failed AST or node
 * lookup, so other Enter handlers run.
 */
package fleet.language.shell

import andel.editor.insertBeforeCaret
import fleet.ast.getActualAST
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistBuilder

internal object ShellEnterHandlerEnterInDoBlockClosure : (TypingAssistBuilder.Enter) -> Unit {
    override fun invoke(doBlockEnter: TypingAssistBuilder.Enter) {
        doBlockEnter.handler { _ ->
            val editor = this
            val ast = editor.getActualAST() ?: return@handler doBlockEnter.continuePropagation
            val spacesStepBack = editor.calculateStepBackIndex(ast)
            val atFileOffset = editor.currentCaret.offset - spacesStepBack
            val leafAtTheCaret =
                ast.root().leafByOffset(atFileOffset) ?: return@handler doBlockEnter.continuePropagation
            val parent = leafAtTheCaret.parent() ?: return@handler doBlockEnter.continuePropagation
            val grandParent = parent.parent() ?: return@handler doBlockEnter.continuePropagation
            // If the parent is only a COMPOUND_LIST or LIST_TERMINATOR wrapper, the node one level
            // up is used instead. That way the checks below see the enclosing command or DO_BLOCK.
            val compoundList =
                if (parent.type == ShTypes.COMPOUND_LIST || parent.type == ShTypes.LIST_TERMINATOR) {
                    parent.parent() ?: return@handler doBlockEnter.continuePropagation
                } else parent

            // This lookup uses the raw caret offset minus one, without the step-back. It reads the
            // leaf just before the caret, and a DO_BLOCK there skips the header branch.
            val leafAtTheCaretMinusOne =
                ast.root().leafByOffset(editor.currentCaret.offset - 1)
                    ?: return@handler doBlockEnter.continuePropagation
            // Loop header without `do` yet: append it and close the block with `done`
            if ((compoundList.isNodeType(
                            ShTypes.SELECT_COMMAND,
                            ShTypes.WHILE_COMMAND,
                            ShTypes.UNTIL_COMMAND,
                            ShTypes.FOR_CLAUSE)
                            || grandParent.isNodeType(
                                          ShTypes.SELECT_COMMAND,
                                          ShTypes.FOR_CLAUSE))
                && isPreviousExpressionClosed(leafAtTheCaret) && leafAtTheCaretMinusOne.type != ShTypes.DO_BLOCK) {
                val text = " $DO"
                editor.insertBeforeCaret(text)
                // The insertion changed the document, so the AST is read again. The leaf lookup is
                // then repeated at the new caret offset, reusing the earlier step-back index.
                val afterInsertedDoAst = editor.getActualAST() ?: return@handler doBlockEnter.continuePropagation
                val atFileOffsetAfterInserted = editor.currentCaret.offset - spacesStepBack
                val leafAtTheCaretAfterInsertedDo = afterInsertedDoAst.root().leafByOffset(atFileOffsetAfterInserted)?.parent()
                    ?: return@handler doBlockEnter.continuePropagation
                val compoundListAfterInsertedDo =
                    (if (leafAtTheCaretAfterInsertedDo.type == ShTypes.COMPOUND_LIST || leafAtTheCaretAfterInsertedDo.type == ShTypes.LIST_TERMINATOR)
                        leafAtTheCaretAfterInsertedDo.parent() ?: return@handler doBlockEnter.continuePropagation
                    else leafAtTheCaretAfterInsertedDo)
                val lastChild = compoundListAfterInsertedDo.lastChild()
                // DONE is added only when the node's last child is not already DONE and
                // isInRangeForTypingAssist accepts the caret for that node with argument 1. This
                // keeps a second DONE from being inserted.
                if (lastChild?.type != ShTypes.DONE && editor.isInRangeForTypingAssist(
                                                                                editor.currentCaret.offset,
                                                                                compoundListAfterInsertedDo,
                                                                                1)) {
                    editor.insertTextOnNextLineAfterCaret(afterInsertedDoAst, DONE)
                }
                editor.insertIndentedNewLine()
                return@handler doBlockEnter.stopPropagation
            }
            // This branch covers a caret already inside a DO_BLOCK. Nothing was inserted on this
            // path, so the original AST is still used.
            if (compoundList.type == ShTypes.DO_BLOCK) {
                val lastChild = compoundList.lastChild()
                if (lastChild?.type != ShTypes.DONE
                    && editor.isInRangeForTypingAssist(editor.currentCaret.offset, compoundList, 1)) {
                    editor.insertTextOnNextLineAfterCaret(ast, DONE)
                }
                editor.insertIndentedNewLine()
                return@handler doBlockEnter.stopPropagation
            }
            return@handler doBlockEnter.continuePropagation
        }
    }
}
