package fleet.language

import andel.text.Text
import elnovia.model.components.editor.TextAttributesKey
import fleet.ast.Parser
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.php.phpNodeHighlighter
import fleet.language.php.phpParser
import fleet.language.python.pythonNodeHighlighter
import fleet.language.python.pythonParser
import fleet.language.vue.vueParser
import fleet.language.xml.htmlNodeHighlighter
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

/** The parsers and node highlighters that the language plugins register colour the tokens of their files. */
class ColouringTest {
  private fun keys(parser: Parser, highlighter: (SyntaxNode) -> TextAttributesKey?, text: String): Map<String, String> {
    val keys = LinkedHashMap<String, String>()
    fun walk(node: SyntaxNode) {
      highlighter(node)?.let { keys.putIfAbsent(node.text.toString(), it.key.toString().substringBefore('.')) }
      generateSequence(node.firstChild()) { it.nextSibling() }.forEach(::walk)
    }
    walk(parser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).rootForHighlighting())
    return keys
  }

  @Test
  fun `python, php and vue files get keyword, string, comment and tag colours`() {
    val python = keys(pythonParser, ::pythonNodeHighlighter, "# hi\ndef f(x):\n    return 'a' + x\n")
    assertEquals(listOf("comment", "keyword", "string", "number"),
                 listOf(python["# hi"], python["def"], python["'a'"], keys(pythonParser, ::pythonNodeHighlighter, "f(42)")["42"]))
    val php = keys(phpParser, ::phpNodeHighlighter, "<?php\n// c\nif (\$a) { echo \"s\"; }\n")
    assertEquals(listOf("comment", "keyword", "identifier", "string"), listOf(php["// c"], php["if"], php["\$a"], php["\"s\""]))
    val vue = keys(vueParser, ::htmlNodeHighlighter, "<template><div class=\"a\">{{ m }}</div></template>")
    assertEquals(listOf("tag", "tagName", "attributeName", "attributeValue"), listOf(vue["<"], vue["div"], vue["class"], vue["\"a\""]))
  }
}
