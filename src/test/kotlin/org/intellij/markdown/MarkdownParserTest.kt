package org.intellij.markdown

import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.html.HtmlGenerator
import org.intellij.markdown.parser.MarkdownParser
import kotlin.test.Test
import kotlin.test.assertEquals

class MarkdownParserTest {
  private fun parse(text: String): ASTNode = MarkdownParser(CommonMarkFlavourDescriptor()).buildMarkdownTreeFromString(text)

  private fun leaves(node: ASTNode): List<ASTNode> = if (node.children.isEmpty()) listOf(node) else node.children.flatMap { leaves(it) }

  @Test
  fun `leaves cover the whole text in order`() {
    val text = "# Title\n\nSome *em* and **strong** `code` [link](http://x \"t\")\n- a\n- b\n\n```kotlin\nval x = 1\n```\n> quote"
    val tree = parse(text)
    assertEquals(0, tree.startOffset)
    assertEquals(text.length, tree.endOffset)
    val covered = leaves(tree)
    assertEquals(text, covered.joinToString("") { text.substring(it.startOffset, it.endOffset) })
  }

  @Test
  fun `blocks and inlines get their types`() {
    val text = "## Head\n\nA **b** `c`\n\n```py\nx\n```"
    val tree = parse(text)
    val types = tree.children.map { it.type }.filter { it != MarkdownTokenTypes.EOL && it != MarkdownTokenTypes.WHITE_SPACE }
    assertEquals(listOf(MarkdownElementTypes.ATX_2, MarkdownElementTypes.PARAGRAPH, MarkdownElementTypes.CODE_FENCE), types)
    val paragraph = tree.children.first { it.type == MarkdownElementTypes.PARAGRAPH }
    val strong = paragraph.children.first { it.type == MarkdownElementTypes.STRONG }
    assertEquals(5, strong.children.size)
    val fence = tree.children.first { it.type == MarkdownElementTypes.CODE_FENCE }
    assertEquals("py", fence.children.first { it.type == MarkdownTokenTypes.FENCE_LANG }.let { text.substring(it.startOffset, it.endOffset) })
  }

  @Test
  fun `html of headers, emphasis, links and fences`() {
    val text = "# T\n\na *b* [c](d)\n\n```k\n<x>\n```"
    val html = HtmlGenerator(text, parse(text), CommonMarkFlavourDescriptor()).generateHtml()
    assertEquals("<body><h1>T</h1>\n\n<p>a <em>b</em> <a href=\"d\">c</a></p>\n\n<pre><code class=\"language-k\">&lt;x&gt;</code></pre></body>", html)
  }
}
