package andel

import andel.lexer.LexRope
import andel.lexer.Token
import andel.lexer.Tokenizer
import andel.lexer.adjust
import andel.lexer.tokenize
import andel.operation.Operation
import andel.text.Text
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LexerBridgeTest {
  private val starts = ArrayList<Int>()

  /** Words as "w" tokens, each restartable; spaces are left to the empty type. */
  private val words = Tokenizer<String> { text, start, end, _ ->
    starts.add(start)
    sequence {
      var i = start
      while (i < end) {
        if (text[i].isLetter()) {
          val s = i
          while (i < end && text[i].isLetter()) i++
          yield(Token(s, i, "w", 0))
        } else i++
      }
    }
  }

  private fun LexRope<String>.spans() = lexemes().map { (s, e, t) -> "$s-$e:$t" }

  @Test
  fun `lexing after an edit restarts near the edit and gives the same lexemes as a full lexing`() {
    val before = "alpha beta gamma delta epsilon"
    val rope = tokenize(before, " ", words, CancellationToken { })
    val edit = Operation.replaceAt(17L, "delta", "d x", before.length.toLong())
    val after = edit.applyTo(Text.fromString(before)).toString()
    starts.clear()
    val relexed = tokenize(adjust(rope, Text.fromString(before), edit), after, " ", words, CancellationToken { })
    assertEquals(tokenize(after, " ", words, CancellationToken { }).spans(), relexed.spans())
    assertTrue(starts.first() >= 11, "lexing restarted at ${starts.first()}, before the edited word")
  }
}
