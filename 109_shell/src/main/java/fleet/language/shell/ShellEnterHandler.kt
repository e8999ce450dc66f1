/*
 * Registers Enter typing assists for shell scripts on a TypingAssistsBuilder, each under its own
 * id. Every handler first gets the current AST and returns continuePropagation when there is none
 * or its case does not apply, so later Enter handlers still run; it returns stopPropagation only
 * after making its own edits. The two case handlers find the leaf at the caret offset minus
 * calculateStepBackIndex and decide by the types of that leaf, its parent and nearby
 * non-whitespace siblings. The if, do-block and curly-brace assists pass closure objects instead
 * of inline handlers.
 */
package fleet.language.shell

import andel.text.textLineAtOffset
import fleet.ast.getActualAST
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.editorconfig.CommonTypingSettingsValues
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.language.shell.util.nextSiblingSkipWhitespaces
import fleet.language.shell.util.prevSiblingSkipWhitespaces

internal val THEN : String = "then"
internal val FI : String = "fi"
internal val DO : String = "do"
internal val DONE : String = "done"
/**
 * Text that enterInCaseCommand inserts when a case command has no closing ESAC node.
 */
private val ESAC : String = "esac"

fun TypingAssistsBuilder.beforeEnter() {
  enter("sh:pre-enter") {
    // Runs only when preserveTrailingSpaces is set to no or has no value.
    condition(equals(CommonTypingSettingsKeys.preserveTrailingSpaces,
                     or(CommonTypingSettingsValues.no, null)))
    handler {
      val ast = getActualAST() ?: return@handler continuePropagation
      removeTrailingWhiteSpaces(ast, currentCaret.offset)
      // Propagation continues even after the whitespace edit, so another Enter handler still
      // performs the line break.
      continuePropagation
    }
  }
}

fun TypingAssistsBuilder.enterInIf() {
  enter("sh:if-ta", ShellEnterHandlerEnterInIfClosure)
}

fun TypingAssistsBuilder.enterInDoBlock() {
  enter("sh:do-block-ta", ShellEnterHandlerEnterInDoBlockClosure)
}

fun TypingAssistsBuilder.enterInCaseClause() {
  enter("sh:case-clause") {
    selectionFilter = caretAndSelection
    handler {
      val ast = getActualAST() ?: return@handler continuePropagation

      // The step-back index shifts the lookup left of the caret before the leaf is taken.
      val stepBackIndex = calculateStepBackIndex(ast)
      val leaf: SyntaxNode = ast.root()
                               .leafByOffset(currentCaret.offset - stepBackIndex)
                             ?: return@handler continuePropagation

      val parent: SyntaxNode = leaf.parent()
                               ?: return@handler continuePropagation

      val rightestSibling: SyntaxNode = nextSiblingSkipWhitespaces(parent)
                                          ?: return@handler continuePropagation

      // Applies when the caret's parent is a case clause whose next non-whitespace sibling is a
      // case end.
      if (parent.type == ShTypes.CASE_CLAUSE && rightestSibling.type == ShTypes.CASE_END) {
        val indent = getSingleIndent()
        removeTrailingWhiteSpaces(ast, rightestSibling.startOffset)
        insertTextOnNextLineAfterCaret(ast, indent)
        insertIndentedNewLine()
      }
      else {
        val prevLeaf: SyntaxNode = prevSiblingSkipWhitespaces(leaf)
                                     ?: return@handler continuePropagation

        // The case end is either the leaf itself or the previous non-whitespace sibling; any other
        // leaf falls through to other handlers.
        val caseEnd = if(leaf.type == ShTypes.CASE_END) leaf else if(prevLeaf.type == ShTypes.CASE_END) prevLeaf else return@handler continuePropagation
        if(parent.type == ShTypes.CASE_COMMAND && isInRangeForTypingAssist(currentCaret.offset, caseEnd, 1L)) {

          // The pattern is the second child of the node just before the case end; if either node
          // is missing, the handler does not apply.
          val pattern = prevSiblingSkipWhitespaces(caseEnd)
                          ?.firstChild()
                          ?.nextSibling()
                        ?: return@handler continuePropagation

          // When the pattern and the case end share a line, a newline plus that line's indent is
          // inserted before the case end, moving it to its own line.
          if(isOnSameLine(pattern, caseEnd))
            insertTextBeforeOffset(ast, "\n" + getIndentInLine(ast, document.text.view().textLineAtOffset(caseEnd.startOffset.toInt())), caseEnd.startOffset)

          insertIndentedNewLine()
        }
        else
          return@handler continuePropagation
      }

      stopPropagation
    }
  }
}

fun TypingAssistsBuilder.enterInCaseCommand() {
  enter("sh:case-command") {
    selectionFilter = caretAndSelection
    handler {
      val ast = getActualAST() ?: return@handler continuePropagation

      val stepBackIndex = calculateStepBackIndex(ast)
      val leaf: SyntaxNode = ast.root()
                               .leafByOffset(currentCaret.offset - stepBackIndex)
                             ?: return@handler continuePropagation

      val parent: SyntaxNode = leaf.parent()
                               ?: return@handler continuePropagation

      if (parent.type == ShTypes.CASE_COMMAND) {
        // the closing "esac" is already there
        if (parent.lastChild()?.type == ShTypes.ESAC)
          return@handler continuePropagation

        insertTextOnNextLineAfterCaret(ast, ESAC)
        insertIndentedNewLine()
      }
      else {
        return@handler continuePropagation
      }

      stopPropagation
    }
  }
}

fun TypingAssistsBuilder.enterInCurlyBraces() {
  enter("sh:curly-brace", ShellEnterHandlerEnterInCurlyBracesClosure)
}
