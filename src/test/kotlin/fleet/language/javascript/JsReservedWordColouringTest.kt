package fleet.language.javascript

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

/** The reserved words beyond declarations and control flow (this, throw, true, typeof, …) take the keyword colour. */
class JsReservedWordColouringTest {
  @Test
  fun `reserved words are coloured as keywords`() {
    val keys = LinkedHashMap<String, String>()
    fun walk(node: SyntaxNode) {
      keys.putIfAbsent(node.text.toString(), jsNodeHighlighter(node).key.toString().substringBefore('.'))
      generateSequence(node.firstChild()) { it.nextSibling() }.forEach(::walk)
    }
    val text = "function f(a) {\n  if (this.x === null) throw a;\n  return typeof a == \"string\" ? true : a instanceof Date;\n}\n"
    walk(tsParser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).rootForHighlighting())
    val words = listOf("this", "null", "throw", "typeof", "true", "instanceof")
    assertEquals(words.map { "keyword" }, words.map { keys[it] })
  }
}
