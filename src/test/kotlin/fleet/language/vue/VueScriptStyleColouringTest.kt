package fleet.language.vue

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.css.cssNodeHighlighter
import fleet.language.javascript.jsNodeHighlighter
import fleet.language.xml.htmlNodeHighlighter
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

/** A Vue file's script and style text takes the JavaScript and CSS colours of the highlighters the Vue plugin registers. */
class VueScriptStyleColouringTest {
  @Test
  fun `script and style tags are coloured as JavaScript and CSS`() {
    val keys = LinkedHashMap<String, String>()
    fun walk(node: SyntaxNode) {
      val key = htmlNodeHighlighter(node) ?: cssNodeHighlighter(node) ?: jsNodeHighlighter(node)
      keys.putIfAbsent(node.text.toString(), key.key.toString().substringBefore('.'))
      generateSequence(node.firstChild()) { it.nextSibling() }.forEach(::walk)
    }
    val text = "<template><div>{{ m }}</div></template>\n<script>\nexport default { m: \"hi\" }\n</script>\n<style>\n/* c */\n</style>\n"
    walk(vueParser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).rootForHighlighting())
    assertEquals(listOf("tagName", "keyword", "string", "comment", "tagName"),
                 listOf(keys["div"], keys["export"], keys["\"hi\""], keys["/* c */"], keys["style"]))
  }
}
