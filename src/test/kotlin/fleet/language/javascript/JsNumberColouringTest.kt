package fleet.language.javascript

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

/** The JavaScript parser's number tokens take the number colour of the JavaScript node highlighter. */
class JsNumberColouringTest {
  @Test
  fun `numbers, template strings and keywords are coloured`() {
    val keys = LinkedHashMap<String, String>()
    fun walk(node: SyntaxNode) {
      keys.putIfAbsent(node.text.toString(), jsNodeHighlighter(node).key.toString().substringBefore('.'))
      generateSequence(node.firstChild()) { it.nextSibling() }.forEach(::walk)
    }
    val text = "function f(name) {\n  return `hi \${name}` + 42 * 1.5;\n}\n"
    walk(jsxParser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).rootForHighlighting())
    assertEquals(listOf("keyword", "string", "number", "number"), listOf(keys["return"], keys["`hi \${name}`"], keys["42"], keys["1.5"]))
  }
}
