package fleet.lang.intellij.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkupData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class IntellijDefaultFrontendMarkupHighlighterTest {
  private class Node(override val errorMessage: String?) : SyntaxNode {
    override val type: Any = "NODE"
    override val text: CharSequence = "abc"
    override val startOffset: Long = 4
    override val endOffset: Long = 7
    override val language: Any? = null
    override fun parent(): SyntaxNode? = null
    override fun firstChild(): SyntaxNode? = null
    override fun lastChild(): SyntaxNode? = null
    override fun nextSibling(): SyntaxNode? = null
    override fun prevSibling(): SyntaxNode? = null
    override fun childByOffset(offset: Long): SyntaxNode? = null
  }

  @Test
  fun errorNodeGivesItsRangeAndMessage() {
    assertEquals(FrontendMarkupData(4, 7, "expected ')'"), intellijDefaultFrontendMarkupHighlighter(Node("expected ')'")))
  }

  @Test
  fun nodeWithoutErrorGivesNoMarkup() {
    assertNull(Node(null).intellijDefaultFrontendMarkupHighlighter())
  }
}
