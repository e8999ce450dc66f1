package fleet.lang.intellij.frontend

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.indentOfLine
import andel.operation.Operation
import andel.operation.plus
import andel.text.textLines
import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter

open class JavaLikeEnterInMultilineCommentHandler(private val docCommentType: IElementType) : EnterHandlerAdapter() {
  /**
   * Subclasses return false to stop doPreprocess adding "* " and doPostprocess moving the caret
   * past it.
   */
  protected open val shouldLineStartWithAsterisk get() = true
  override suspend fun TransientEditor.doPreprocess(): Boolean {
    val ast = getActualAST()!!
    val offset = currentCaret.offset
    // Falls back to the leaf just before the caret, so a caret at the very end of a comment still
    // finds it.
    val element: SyntaxNode = (ast.root().leafByOffset(offset)
                               ?: ast.root().leafByOffset(offset - 1)) ?: return false
    val wholeComment = getWholeComment(element) ?: return false
    val text = document.text.view().textLines()
    val line0 = text.atCharOffset(wholeComment.startOffset)
    val line1 = text.atCharOffset(offset)

    // Lines after the comment's opening line, up to and including the caret's line; empty when the
    // caret is on the opening line.
    val consequentLines = line0.lineNumber.let { ln0 ->
      line1.lineNumber.let { ln1 ->
        text.subList(ln0.toInt() + 1, ln1.toInt() + 1)
      }
    }
    val allStartWithAsterisk = consequentLines.all {
      it.asCharSequence().getOrNull(it.indentOfLine().toInt()) == '*'
    }
    val shouldCloseComment =
      when {
        // Closing is only considered while the caret is on the opening line.
        consequentLines.isNotEmpty() -> false
        else -> {
          val comment = wholeComment.text
          val insideComment = comment.subSequence(0, (offset - wholeComment.startOffset).toInt())
          if (!insideComment.startsWith("/*")) return false
          when {
            !comment.endsWith("*/") -> true
            // incomplete comment, should probably complete it
            comment.length > 3000 -> // large comment optimization
              when (val next = line1.next()) {
                null -> true

                // /** + enter, should probably close the comment
                else -> next.indentOfLine().let {
                  next.asCharSequence().getOrNull(it.toInt()) != '*'
                }
              }

            else -> {
              val innerComment = comment.subSequence((offset - wholeComment.startOffset).toInt(),
                                                     comment.length).dropLast(2)
              innerComment.contains("/*")
              // nested comment (a bad practice but still) probably we want to close it too?
            }
          }
        }
      }
    val shouldAddAsterisk =
      shouldLineStartWithAsterisk && (consequentLines.isNotEmpty() && allStartWithAsterisk || wholeComment.type == docCommentType)
    val lineLength = document.text.charCount
    val edits = Operation.empty().run {
      when {
        shouldAddAsterisk -> this + Operation.insertAt(offset, "* ", lineLength)
        else -> this
      }.run {
        when {
          shouldCloseComment -> this + Operation.insertAt(line1.toChar, "\n${" ".repeat(line1.indentOfLine().toInt() + 1)}*/", lineLength)
          else -> this
        }
      }
    }
    document.edit(edits)
    return true
  }

  protected open fun getWholeComment(
    element: SyntaxNode): SyntaxNode? =
    element.ancestors().firstOrNull { it.type == docCommentType }

  override suspend fun TransientEditor.doPostprocess() {
    val currentLine = document.text.view().textLines().atCharOffset(currentCaret.offset)
    val preLine = currentLine.prev() ?: return
    val preLineStr = preLine.asCharSequence() ?: return

    val startsWithSlashInDoc = preLineStr.subSequence(
      preLineStr.indentOfLine()).startsWith("/**")
    val startsWithAsteriskInDoc = currentLine.subSequence(
      currentLine.indentOfLine()).asCharSequence().startsWith("*")

    val newIndent =
      preLineStr.subSequence(0, preLineStr.indentOfLine()).toString() +
      when {
        startsWithSlashInDoc -> " "
        else -> ""
      }
    document.edit(Operation.replaceAt(currentLine.fromChar,
                                      currentLine.subSequence(0,
                                                              currentLine.indentOfLine()).toString(),
                                      newIndent,
                                      document.text.charCount))
    // Places the caret after the new indent. When the line starts with '*' and asterisks are
    // enabled, it moves 2 more characters to skip the "* " that doPreprocess inserted.
    multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(
      currentLine.fromChar + newIndent.length +
      (if (startsWithAsteriskInDoc && shouldLineStartWithAsterisk) 2 else 0)))))
  }

}
