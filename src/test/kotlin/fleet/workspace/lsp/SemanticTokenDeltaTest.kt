package fleet.workspace.lsp

import org.eclipse.lsp4j.SemanticTokensDelta
import org.eclipse.lsp4j.SemanticTokensEdit
import org.eclipse.lsp4j.SemanticTokensLegend
import kotlin.test.Test
import kotlin.test.assertEquals

class SemanticTokenDeltaTest {
  // A server's delta that only deletes the second of two tokens sends its edit without data.
  @Test
  fun `a delete-only edit drops its tokens`() {
    val state = SemanticTokenState(SemanticTokensLegend(listOf("keyword"), emptyList()), 0, "1", listOf(0, 0, 3, 0, 0, 0, 4, 2, 0, 0))
    val updated = state.updateDelta(SemanticTokensDelta(listOf(SemanticTokensEdit(5, 5, null)), "2"), 1)
    assertEquals(listOf(SemanticToken(0, 0, 3, "keyword", emptyList())), updated.items().toList())
  }
}
