/*
 * Handles Enter typed between a C++ brace pair. preprocessEnter does nothing when the caret sits
 * between a left and right brace on one line that holds only indentation before the left brace. In
 * every other case it defers to a generic brace adapter. After the newline is in, postProcessEnter
 * checks whether the left brace now ends the line just above the right brace's line. If so, it
 * adds a middle line, reindents both braces and puts the caret there; if not, it defers to the
 * adapter again.
 */
package fleet.language.cpp

import andel.dropLeadingWhitespace
import andel.editor.AnchorLifetime
import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.editor.moveCarets
import andel.operation.Sticky
import andel.text.TextLine
import andel.text.insertOperation
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import com.cpp.lexer.CppTokenTypes

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.getEditorConfig
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.enterHandler.BraceHandlerAdapter
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.lang.indent.previousLineIndent

@Suppress("UnstableApiUsage")
object CppEnterInBracesHandler: EnterHandler {
  /**
   * Generic handler for the LBRACE/RBRACE token pair, used whenever neither brace shape recognised
   * here matches.
   */
  private val fallback = BraceHandlerAdapter(CppTokenTypes.LBRACE, CppTokenTypes.RBRACE)

  override suspend fun TransientEditor.preprocessEnter() {
    // Returning without calling the fallback leaves the plain newline insertion alone, so
    // postProcessEnter then sees the split braces and reindents them itself.
    if (!caretBetweenBracesOnOtherwiseEmptyLine(this)) {
      with(fallback) { this@preprocessEnter.preprocessEnter() }
    }
  }

  override suspend fun TransientEditor.postProcessEnter() {
    val satisfactoryBracePair = caretByRBraceOnEmptySeparateLine(this)
    if (satisfactoryBracePair == null) {
      with(fallback) { this@postProcessEnter.postProcessEnter() }
    }
    else {
      reindentFirstBraceAndCaret(this, satisfactoryBracePair)
    }
  }

  /**
   * The two brace tokens found around the caret; their offsets come from the syntax tree before
   * any edit made here.
   */
  private data class BracePair(val leftBrace: SyntaxNode, val rightBrace: SyntaxNode)

  // This method looks for the case:
  // class/{/|}/
  // where '/' is any amount of whitespace symbols
  private suspend fun caretByRBraceOnEmptySeparateLine(editor: TransientEditor): BracePair? {
    val ast = getActualAST(editor)!!
    val node = ast.root().leafByOffset(editor.currentCaret.offset)
    val leftBrace = node?.leftBraceSkipWhitespaces()
    val rightBrace = node?.rightBraceSkipWhitespaces()
    /**
     * Both braces must be found around the caret leaf; if either search fails, the method returns
     * null and the fallback runs.
     */
    if (leftBrace != null && rightBrace != null) {
      val rightBraceLine = editor.document.text.view().textLineAtOffset(rightBrace.startOffset.toInt())
      rightBraceLine.prev()?.let { previousLine ->
        val leftBraceOnPrevLine = previousLine.toChar <= leftBrace.endOffset
        if (leftBraceOnPrevLine && previousLine.hasOnlyIndentationBeforeNode(leftBrace)) {
          return BracePair(leftBrace, rightBrace)
        }
      }
    }
    return null
  }

  private suspend fun reindentFirstBraceAndCaret(editor: TransientEditor, satisfactoryBracePair: BracePair) {
    // 1) Prepare:
    val lineWithLBrace = editor.document.text.view().textLineAtOffset(satisfactoryBracePair.leftBrace.startOffset.toInt())
    val oldLineWithRBrace = editor.document.text.view().textLineAtOffset(satisfactoryBracePair.rightBrace.startOffset.toInt())
    // Throws IllegalArgumentException unless the left brace's line, after dropping leading
    // whitespace, is exactly the brace text.
    require(lineWithLBrace.dropLeadingWhitespace().asCharSequence().toString() == satisfactoryBracePair.leftBrace.text.toString()) {
      "requirement failed, that LBrace must be the sole symbol on its line"
    }
    val indenter = requireNotNull(editor.document.getIndenter())

    // 2) Insert new line in between braces:
    val intermediateCaretAnchor = editor.document.createAnchor(oldLineWithRBrace.fromChar, AnchorLifetime.MUTATION, Sticky.LEFT)
    // Sticky.RIGHT lets this anchor move right with the inserted newline, so it keeps tracking the
    // right brace.
    val rBraceAnchor = editor.document.createAnchor(satisfactoryBracePair.rightBrace.startOffset, AnchorLifetime.MUTATION, Sticky.RIGHT)
    editor.document.edit(editor.document.text.view().insertOperation(offset = oldLineWithRBrace.fromChar.toInt(), "\n"))
    val lBraceDesiredIndent = editor.desiredBraceIndentAtOffset(offset = satisfactoryBracePair.leftBrace.startOffset, indenter)
    val rBraceDesiredIndent = editor.desiredBraceIndentAtOffset(offset = editor.document.resolveAnchor(rBraceAnchor)!!, indenter)

    // 3) reindent:
    val newLineWithRBrace = editor.document.text.view().textLineAtOffset(offset = editor.document.resolveAnchor(rBraceAnchor)!!.toInt())
    // Replaces whatever lies between the right brace's new line start and the brace with its
    // desired indent.
    editor.document.edit(editor.document.text.view().replaceOperation(newLineWithRBrace.fromChar.toInt(),
                                                                      editor.document.resolveAnchor(rBraceAnchor)!!.toInt(),
                                                                      rBraceDesiredIndent))
    // The left brace is edited last because every earlier edit lies after it, so its offsets
    // captured before any edit still hold.
    editor.document.edit(editor.document.text.view().replaceOperation(lineWithLBrace.fromChar.toInt(),
                                                                      satisfactoryBracePair.leftBrace.startOffset.toInt(),
                                                                      lBraceDesiredIndent))

    // 4) place caret:
    val intermediateCaretPosition = editor.document.resolveAnchor(intermediateCaretAnchor)!!
    // Read after all brace edits, so the line start reflects every earlier shift.
    val lineWithCaret = editor.document.text.view().textLineAtOffset(intermediateCaretPosition.toInt())
    val caretDesiredIndent = editor.desiredBraceIndentAtOffset(offset = intermediateCaretPosition, indenter)
    editor.document.edit(editor.document.text.view().replaceOperation(lineWithCaret.fromChar.toInt(),
                                                                      intermediateCaretPosition.toInt(),
                                                                      caretDesiredIndent))
    // Puts the caret right after the inserted indent, for example at line start plus 4 when the
    // indent is four spaces.
    editor.moveCarets(listOf(editor.currentCaret.move(CaretPosition(lineWithCaret.fromChar + caretDesiredIndent.length))))
  }

  /**
   * Asks the indenter in ADJUST_ON_ENTER mode against the current tree and editorconfig settings.
   * If it returns no result, it reuses the previous line's indent, taken from the start of the
   * line holding the offset.
   */
  private suspend fun TransientEditor.desiredBraceIndentAtOffset(offset: Long, indenter: Indenter): String {
    val ast = getActualAST(this)!!
    val preliminaryIndent = indenter.indent(offset,
                                            ast.root(),
                                            document.text, document.getFileAddress(), TypingSettings.withDbSettings(document.getEditorConfig()),
                                            mode = IndentingMode.ADJUST_ON_ENTER)
    return preliminaryIndent?.indent ?: document.text.previousLineIndent(document.text.view().textLineAtOffset(offset.toInt()).fromChar)
  }


  /**
   * Only space and tab count as indentation; any other character before a brace fails the check.
   */
  private val WHITESPACE_SYMBOLS = " \t".toCharArray()

  /**
   * True when the line from its start up to the node's start holds only spaces or tabs, and also
   * when that span is empty.
   */
  private fun TextLine.hasOnlyIndentationBeforeNode(node: SyntaxNode): Boolean =
    this.fragment(from = this.fromChar, to = node.startOffset).asCharSequence().all { it in WHITESPACE_SYMBOLS }

  private fun SyntaxNode.rightBraceSkipWhitespaces(): SyntaxNode? {
    // Takes the first node to the right that passes the filter, and accepts it only when it is a
    // right brace token.
    val candidate = sequenceRight(false).filter(CppEnterInBracesHandlerRightBraceSkipWhitespacesPossiblyLeftBraceClosure).firstOrNull()
    return if (candidate != null && candidate.type == CppTokenTypes.RBRACE) candidate else null
  }

  private fun SyntaxNode.leftBraceSkipWhitespaces(): SyntaxNode? {
    // Mirror of the right-side search: takes the first node to the left that passes the filter and
    // keeps it only if it is a left brace.
    val candidate = sequenceLeft(false).filter(CppEnterInBracesHandlerLeftBraceSkipWhitespacesPossiblyRightBraceClosure).firstOrNull()
    return if (candidate != null && candidate.type == CppTokenTypes.LBRACE) candidate else null
  }

  private suspend fun caretBetweenBracesOnOtherwiseEmptyLine(editor: TransientEditor): Boolean {
    val ast = getActualAST(editor)!!
    val node = ast.root().leafByOffset(editor.currentCaret.offset)
    val leftBrace = node?.leftBraceSkipWhitespaces()
    val rightBrace = node?.rightBraceSkipWhitespaces()
    if (leftBrace != null && rightBrace != null) {
      val leftBraceLine = editor.document.text.view().textLineAtOffset(leftBrace.startOffset.toInt())
      // True when the right brace ends no later than the end of the left brace's line. For
      // example, with "  {}" both braces lie within that line's span.
      val onSameLine = leftBraceLine.toChar >= rightBrace.endOffset
      return onSameLine && leftBraceLine.hasOnlyIndentationBeforeNode(leftBrace)
    }
    return false
  }
}
