package fleet.frontend.lang.backspaceHandler

import andel.editor.Caret
import andel.editor.CaretId
import andel.editor.TransientEditor
import andel.editor.deleteAfterCarets
import andel.editor.deleteBeforeCarets
import andel.text.charSequence
import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.frontend.editor.typing.BackspaceHandler
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.editor.typing.assists
import fleet.frontend.editor.typing.tryTypingAssist
import fleet.frontend.lang.getBraceMatcher
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.util.CancellationToken

/**
 * For the languages that register no typing assists: backspace in an empty pair of braces, as in "(|)", or of the
 * quotes that [fleet.frontend.lang.typingHandler.BraceTypingHandler] pairs, as in "\"|\"" or "'|'", deletes both halves;
 * so does a pair of the braces that it closes from its table where the language's tree tells no braces.
 */
public object BraceBackspaceHandler : BackspaceHandler() {
  private val quote = assists { backspaceQuote("\"'`") }.build()

  override val priority: Double = 25.0

  override suspend fun TransientEditor.handleBackward(caret: Caret) {
    val editor = this
    with(CancellationToken.NonCancellable) {
      suspend fun defaultAction() { originalHandler?.run { editor.handleBackward(caret) } }
      if (quote.any { tryTypingAssist(it, TypingAssistArgument.notAChar) == TypingAssistPropagationResult.Stop }) return
      // Only a backspace right after one of the opening characters "{([<" can remove a pair; at
      // offset 0 or any other character the previous handler runs instead.
      if (!(caret.offset >= 1 && "{([<".contains(editor.document.text.view().charSequence()[caret.offset - 1]))) return defaultAction()
      val ast = editor.getActualAST()
      val braceMatcher = editor.document.getBraceMatcher()
      val braces = braceMatcher.findBraces(ast, caret.offset).sortedBy { it.start }
      // Lazy, so the second brace search runs only when the cheaper checks before it in the
      // condition have passed.
      val matched by lazy {
        val openBrace = braces.first()
        val lBranceStart = openBrace.start
        // With no leftmost opening brace the pair counts as matched.
        val leftmostLBrace = braceMatcher.findLeftmostLBrace(ast, lBranceStart) ?: return@lazy true
        braceMatcher.findBraces(ast, leftmostLBrace.start, includeStructuralBraces = false).isNotEmpty()
      }
      // Both halves go at once only when the first brace ends exactly at the caret and the last
      // starts there, so the pair is empty, as in "(|)".
      return if (braces.isNotEmpty() && braces.first().end == caret.offset && braces.first().end == braces.last().start && matched) {
        // The text before the caret is deleted before the text after it, each by the length of its
        // own brace.
        editor.deleteBeforeCarets(mapOf(caret.caretId to braces.first().length))
        editor.deleteAfterCarets(mapOf(caret.caretId to braces.last().length))
      }
      // A pair that the language's tree holds no braces for (a "(" in TOML or YAML, whose brace aspects tell none),
      // closed by BraceTypingHandler from its table, goes whole as well.
      else if (braces.isEmpty() && editor.document.text.view().charSequence().let { text ->
          caret.offset < text.length && text.substring(caret.offset.toInt() - 1, caret.offset.toInt() + 1) in listOf("()", "[]", "{}")
        }) {
        editor.deleteBeforeCarets(mapOf<CaretId, Long>(caret.caretId to 1L))
        editor.deleteAfterCarets(mapOf<CaretId, Long>(caret.caretId to 1L))
      }
      else defaultAction()
    }
  }
}
