package fleet.language.php

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

/** The PHP parser's tokens take the keyword and number colours of the PHP node highlighter. */
class PhpKeywordColouringTest {
  @Test
  fun `function, return, echo and numbers are coloured`() {
    val keys = LinkedHashMap<String, String>()
    fun walk(node: SyntaxNode) {
      phpNodeHighlighter(node)?.let { keys.putIfAbsent(node.text.toString(), it.key.toString().substringBefore('.')) }
      generateSequence(node.firstChild()) { it.nextSibling() }.forEach(::walk)
    }
    val text = "<?php\nfunction f(\$a) {\n  return \$a . 42;\n}\necho f(1);\n"
    walk(phpParser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).rootForHighlighting())
    assertEquals(listOf("keyword", "keyword", "keyword", "number"), listOf(keys["function"], keys["return"], keys["echo"], keys["42"]))
  }
}
