/*
 * Turns TextMate lexer output into editor tokens. textMateLexer wraps the tokenizer as a Lexer,
 * and each tokenize call builds a fresh TextMateLexer and advances it one line at a time. Each
 * line's tokens are converted by toToken, sharing one scope-to-element-type cache for that call.
 * At a line start, lookAhead measures the leading whitespace so a zero-width indent token can
 * precede the line's tokens.
 */
package fleet.plugins.textmate.frontend

import andel.lexer.Token
import andel.lexer.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.asLexer
import java.util.ArrayDeque
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateLexer
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

/**
 * Whitespace scopes map to WHITE_SPACE, and other scopes are cached in internary so each scope
 * yields one element type per tokenize call. The last field is 0 only when both the caller and the
 * lexer's token allow a restart, otherwise 1.
 */
private fun TextMateLexer.Token.toToken(
  internary: HashMap<TextMateScope, TMElementType>,
  genuineCommentTokenTypes: List<TMElementType.OriginalComment>,
  mayBeRestartable: Boolean,
): Token<IElementType> =
  Token(
    startOffset,
    endOffset,
    if (scope == TextMateScope.WHITESPACE) {
      TokenType.WHITE_SPACE
    }
    else {
      internary.getOrPut(scope) { TMElementType.fromScope(scope, genuineCommentTokenTypes) }
    },
    if (mayBeRestartable && restartable) 0 else 1,
  )

/**
 * Walks whitespace tokens up to and including the first other token, counting a tab as 4 and a
 * space as 1, and resetting on a newline. For a whitespace token "\t  " followed by x, it gives
 * whitespaceCount 1, lookahead 2 and indent 6.
 */
private fun lookAhead(text: CharSequence, output: Collection<TextMateLexer.Token>): Lookahead {
  var whitespaceCount = 0
  var lookahead = 0
  var indent = 0
  for (t in output) {
    if (t.scope == TextMateScope.WHITESPACE) {
      for (j in t.startOffset until t.endOffset) {
        indent = when (text[j]) {
          '\t' -> indent + 4
          ' ' -> indent + 1
          '\n' -> 0
          else -> indent
        }
      }
      whitespaceCount++
      lookahead++
    }
    else {
      lookahead++
      break
    }
  }
  return Lookahead(whitespaceCount, lookahead, indent)
}

fun textMateLexer(
  genuineCommentTokenTypes: List<TMElementType.OriginalComment>,
  lexer: () -> TextMateLexer,
): Lexer =
  asLexer(
    textMateTokenizer(genuineCommentTokenTypes, lexer),
    TextMateLexer::class
  )

private fun textMateTokenizer(
  genuineCommentTokenTypes: List<TMElementType.OriginalComment>,
  lexer: () -> TextMateLexer,
): Tokenizer<IElementType> =
  Tokenizer { text, startOffset, endOffset, _ ->
    val internary = HashMap<TextMateScope, TMElementType>()
    sequence {
      val l = lexer()
      l.init(text, startOffset)
      while (l.currentOffset < endOffset) {
        // The lexer is advanced a whole line at a time and the line's tokens are emitted afterwards
        val offset = l.currentOffset
        val output = ArrayDeque<TextMateLexer.Token>()
        l.advanceLine(output)

        if ((offset == 0 || text[offset - 1] == '\n')
            && output.isNotEmpty()
        ) { // if we're at the very beginning of a line,
            val (whitespaceCount, lookahead, indent) = lookAhead(text, output)
            // A line of only whitespace tokens gets no indent token.
            if (whitespaceCount != output.size) { // if they're not all whitespace tokens,
              yield(Token(offset, offset, IndentToken.token(indent), 1))
            }
            // Tokens up to and including the first non-whitespace one are never marked
            // restartable.
            yieldAll(output.take(lookahead).map { it.toToken(internary, genuineCommentTokenTypes, mayBeRestartable = false) })
            yieldAll(output.drop(lookahead).map { it.toToken(internary, genuineCommentTokenTypes, mayBeRestartable = true) })
        }
        else {
          yieldAll(output.map { it.toToken(internary, genuineCommentTokenTypes, mayBeRestartable = true) })
        }
      }
    }
  }
