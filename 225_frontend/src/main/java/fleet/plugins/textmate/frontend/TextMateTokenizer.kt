/*
 * Turns TextMate lexer output into andel tokens and wraps the tokenizer as a Lexer. The tokenizer
 * advances a fresh TextMateLexer one line at a time. Where a line starts, lookAhead measures the
 * indentation of its leading whitespace, and a zero-width IndentToken goes before any line that
 * has content. toToken then maps each scope to an element type and sets its tag.
 */
package fleet.plugins.textmate.frontend

import andel.lexer.Token
import andel.lexer.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.asLexer
import java.util.ArrayDeque
import kotlin.sequences.sequence
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateLexer
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

/**
 * tags is 0 only when the caller allows restarting and the TextMate token reports restartable;
 * otherwise it is 1.
 */
private fun toToken(t: TextMateLexer.Token, genuineCommentTokenTypes: List<TMElementType.OriginalComment>, mayBeRestartable: Boolean): Token<IElementType> =
  Token(
    startOffset = t.startOffset,
    endOffset = t.endOffset,
    type = if (t.scope == TextMateScope.WHITESPACE) TokenType.WHITE_SPACE else TMElementType.fromScope(t.scope, genuineCommentTokenTypes),
    tags = if (mayBeRestartable && t.restartable) 0 else 1
  )

/**
 * For a line "  \t" followed by "x", indent is 2+4=6, whitespaceCount is 1 and lookahead is 2, so
 * the first non-whitespace token is included.
 */
private fun lookAhead(text: CharSequence, output: MutableCollection<TextMateLexer.Token>): Lookahead {
  var whitespaceCount = 0
  var indent = 0
  var lookahead = 0
  for (t in output) {
    if (t.scope != TextMateScope.WHITESPACE) {
      lookahead++
      break
    }
    else {
      for (i in t.startOffset until t.endOffset) {
        when (text[i]) {
          '\n' -> indent = 0
          ' ' -> indent++
          '\t' -> indent += 4
        }
      }
    }
    lookahead++

    whitespaceCount++
  }
  return Lookahead(whitespaceCount, lookahead, indent)
}

fun textMateLexer(genuineCommentTokenTypes: List<TMElementType.OriginalComment>, lexer: () -> TextMateLexer): Lexer =
  asLexer(textMateTokenizer(genuineCommentTokenTypes, lexer), TextMateLexer::class)

private fun textMateTokenizer(genuineCommentTokenTypes: List<TMElementType.OriginalComment>, lexer: () -> TextMateLexer): Tokenizer<IElementType> =
  Tokenizer { text, start, end, _ ->
    sequence {
      // A new lexer is built on each call, starting at start.
      val l = lexer()
      l.init(text, start)
      while (l.currentOffset < end) {
        val offset = l.currentOffset
        val output = ArrayDeque<TextMateLexer.Token>()
        l.advanceLine(output)
        if ((offset == 0 || text[offset - 1] == '\n') && output.isNotEmpty()) {
          val (whitespaceCount, lookahead, indent) = lookAhead(text, output)
          // Lines with only whitespace get no IndentToken.
          if (whitespaceCount != output.size) {
            yield(Token(offset, offset, IndentToken(indent), 1))
          }
          // Leading whitespace and the first real token always get tag 1.
          yieldAll(output.take(lookahead).map { t -> toToken(t, genuineCommentTokenTypes, false) })
          yieldAll(output.drop(lookahead).map { t -> toToken(t, genuineCommentTokenTypes, true) })
        }
        else {
          yieldAll(output.map { t -> toToken(t, genuineCommentTokenTypes, true) })
        }
      }
    }
  }
