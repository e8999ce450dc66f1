/*
 * Registers two shell typing assists that act only when there is a bare caret, and look at the
 * syntax tree leaf just left of the caret. Typing ")" inside a case command inserts ") " and ends
 * handling. Typing "{" in a function definition first adds a space, then lets handling continue.
 */
package fleet.language.shell

import andel.editor.CaretPosition
import andel.editor.moveCarets
import andel.operation.Operation
import fleet.ast.getActualAST
import fleet.com.intellij.sh.ShTypes
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.typing.TypingAssistsBuilder

fun TypingAssistsBuilder.rightParenthTyping() {
  char("sh:right-parenth-case-clause") {
    inputFilter = ")"
    selectionFilter = onlyCaret

    handler {
      val ast = getActualAST(this)
      if (ast === null) return@handler continuePropagation

      val offset = currentCaret.offset
      val context = ast.root().leafByOffset(offset - 1)
      if (context !== null) {
        if (context.parent()?.type == ShTypes.CASE_COMMAND) {
          document.edit(
            Operation.insertAt(currentCaret.offset, ") ", document.text.charCount)
          )
          // Moves the caret by 2, the length of ") ", so it lands after the inserted space.
          moveCarets(listOf(currentCaret.move(CaretPosition(currentCaret.offset + 2))))
          return@handler stopPropagation
        }
      }

      continuePropagation
    }
  }
}

fun TypingAssistsBuilder.leftBraceInFunctionPreHandler() {
  char("sh:left-brace-function-pre-handler") {
    inputFilter = "{"
    selectionFilter = onlyCaret

    handler {
      val ast = getActualAST(this) ?: return@handler continuePropagation
      val offset = currentCaret.offset
      val context = ast.root().leafByOffset(offset - 1) ?: return@handler continuePropagation
      if (context.parent()?.type == ShTypes.FUNCTION_DEFINITION) {
        // Adds one space at the caret and shifts the caret by 1 past it, so the brace that follows
        // is typed after the space.
        insertTextBeforeOffset(ast, " ", currentCaret.offset)
        moveCarets(listOf(currentCaret.move(CaretPosition(currentCaret.offset + 1))))
      }

      continuePropagation
    }
  }
}
