package fleet.language.shell

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

/** The shell parser's reserved words take the keyword colour of the shell node highlighter. */
class ShellKeywordColouringTest {
  @Test
  fun `if, then, else, fi, for, in, while are coloured as keywords`() {
    val keys = LinkedHashMap<String, String>()
    fun walk(node: SyntaxNode) {
      shellNodeHighlighter(node)?.let { keys.putIfAbsent(node.text.toString(), it.key.toString().substringBefore('.')) }
      generateSequence(node.firstChild()) { it.nextSibling() }.forEach(::walk)
    }
    val text = "if [ -n \"\$A\" ]; then\n  echo 42\nelse\n  for x in a b; do echo; done\nfi\nwhile true; do :; done\n"
    walk(ShellParser().parse(Text.fromString(text), null, CancellationToken.NonCancellable).rootForHighlighting())
    assertEquals(listOf("keyword", "keyword", "keyword", "keyword", "keyword", "keyword", "keyword", "number"),
                 listOf(keys["if"], keys["then"], keys["else"], keys["fi"], keys["for"], keys["in"], keys["while"], keys["42"]))
  }
}
