package fleet.language.cpp

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class CppTokenHighlightingTest {
  @Test
  fun `the C++ parser's tree has the lexer's tokens, which the highlighter colours`() {
    // The lexer left its first token unread at start, so the tree was one whitespace leaf and nothing was coloured.
    val keys = linkedMapOf<String, String>()
    fun walk(node: SyntaxNode) {
      node.cppNodeHighlighter()?.let { keys[node.text.toString()] = it.key.name }
      generateSequence(node.firstChild()) { it.nextSibling() }.forEach(::walk)
    }
    walk(cppParser.parse(Text.fromString("/* c */ int main() { return puts(\"hi\") + 42; }"), null, CancellationToken.NonCancellable)
           .rootForHighlighting())
    assertEquals(mapOf("/* c */" to "comment.cpp", "int" to "keyword.cpp", "return" to "keyword.cpp", "\"hi\"" to "string.cpp",
                       "+" to "punctuation.operator.cpp", "42" to "number.cpp", ";" to "punctuation.cpp"), keys)
  }
}
