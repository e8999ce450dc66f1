package fleet.plugins.grazie.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlin.test.Test
import kotlin.test.assertEquals

class AstTextContentTest {
  private class Leaf(override val text: CharSequence) : SyntaxNode {
    override val type: Any get() = "comment"
    override val startOffset: Long get() = 0
    override val endOffset: Long get() = text.length.toLong()
    override val errorMessage: String? get() = null
    override val language: Any? get() = null
    override fun parent(): SyntaxNode? = null
    override fun firstChild(): SyntaxNode? = null
    override fun lastChild(): SyntaxNode? = null
    override fun nextSibling(): SyntaxNode? = null
    override fun prevSibling(): SyntaxNode? = null
    override fun childByOffset(offset: Long): SyntaxNode? = null
  }

  // The suffix characters went into a regex unescaped, so `*` made an invalid pattern.
  @Test
  fun `a run of asterisks at the end is removed`() {
    val leaf = Leaf("Hello.**")
    val content = AstTextContent(leaf, arrayOf(AstToken(leaf, AstToken.Kind.Text)))
    assertEquals("Hello.", content.removeLineSuffixes(setOf('*')).text)
  }
}
