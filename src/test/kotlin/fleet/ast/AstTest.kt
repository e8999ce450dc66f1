package fleet.ast

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.skip
import fleet.frontend.lang.commenter.CommentByLineCommentHandler
import kotlin.test.Test
import kotlin.test.assertEquals

class AstTest {
  /** A tree node over [source]: leaves cover their own range, inner nodes their children's. */
  private class Node(val source: String, override val type: Any, private val range: IntRange?, val kids: List<Node> = emptyList()) : SyntaxNode {
    var up: Node? = null
    init { kids.forEach { it.up = this } }
    override val startOffset: Long get() = (range?.first ?: kids.first().startOffset.toInt()).toLong()
    override val endOffset: Long get() = (range?.let { it.last + 1 } ?: kids.last().endOffset.toInt()).toLong()
    override val text: CharSequence get() = source.substring(startOffset.toInt(), endOffset.toInt())
    override val errorMessage: String? get() = null
    override val language: Any? get() = null
    override fun parent(): SyntaxNode? = up
    override fun firstChild(): SyntaxNode? = kids.firstOrNull()
    override fun lastChild(): SyntaxNode? = kids.lastOrNull()
    override fun nextSibling(): SyntaxNode? = up?.kids?.let { it.getOrNull(it.indexOf(this) + 1) }
    override fun prevSibling(): SyntaxNode? = up?.kids?.let { it.getOrNull(it.indexOf(this) - 1) }
    override fun childByOffset(offset: Long): SyntaxNode? = kids.firstOrNull { offset >= it.startOffset && offset < it.endOffset }
  }

  private val source = "f(a, b)"
  private val tree = Node(source, "call", null, listOf(
    Node(source, "id", 0..0),
    Node(source, "args", null, listOf(Node(source, "(", 1..1), Node(source, "id", 2..2), Node(source, ",", 3..4), Node(source, "id", 5..5), Node(source, ")", 6..6))),
  ))

  @Test
  fun `text ranges of nodes cover their children`() {
    val args = tree.children().last()
    assertEquals(TextRange(0, 7), tree.textRange)
    assertEquals(TextRange(1, 7), args.textRange)
    assertEquals(listOf("(", "a", ", ", "b", ")"), args.children().map { it.text.toString() }.toList())
  }

  @Test
  fun `zipper state counts every node before it in document order, skipped subtrees included`() {
    val zipper = ReducingZipper(0, tree) { count, _ -> count + 1 }
    val id = zipper.firstChild()!!
    assertEquals(2, id.acc)
    val afterArgs = (id.skip() as ReducingZipper<Int>)
    assertEquals(3, afterArgs.acc)
    val b = afterArgs.childByOffset(5)!!
    assertEquals(7, b.acc)
  }

  @Test
  fun `line comment toggles on and back off`() {
    val text = "  a\n\n  b\n"
    fun apply(t: String, edits: List<CommentByLineCommentHandler.Edit>): String =
      edits.asReversed().fold(t) { acc, e -> acc.replaceRange(e.offset.toInt(), e.offset.toInt() + e.length, e.replacement) }
    val commented = apply(text, CommentByLineCommentHandler.toggleLineComments(text, 0, 9, "// ", indented = true))
    assertEquals("  // a\n\n  // b\n", commented)
    assertEquals(text, apply(commented, CommentByLineCommentHandler.toggleLineComments(commented, 0, commented.length.toLong(), "// ")))
    assertEquals("#x\ny", apply("x\ny", CommentByLineCommentHandler.toggleLineComments("x\ny", 1, 1, "#")))
  }
}
