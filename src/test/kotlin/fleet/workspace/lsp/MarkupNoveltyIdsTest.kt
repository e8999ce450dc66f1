package fleet.workspace.lsp

import fleet.protocol.code.daemon.DaemonApi
import fleet.util.incrementAndGet
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class MarkupNoveltyIdsTest {
  private fun highlight(): DaemonApi.Highlight = DaemonApi.Highlight.SemanticHighlight(idCounter.incrementAndGet(), 0, 1, "key", emptyList())

  @Test
  fun `a newer markup state and the ids of its batch lie past the novelty last sent`(): Unit = runBlocking {
    val markup = MarkupState<String>()
    markup.update(ListDocumentMarkupState(listOf("a"), 0L), 0L) { highlight() }
    val lastSent = idCounter.get()
    val newer = ListDocumentMarkupState(listOf("b"), 0L)
    // the daemon waits for a state newer than the novelty the frontend last got
    assertTrue(newer.generationId > lastSent)
    val batch = markup.update(newer, 0L) { highlight() }!!
    val novelty = idCounter.get()
    // the frontend takes only ids in (last novelty, new novelty]
    val ids = batch.added.map { it.id } + batch.removed.map { it.id }
    assertTrue(ids.isNotEmpty() && ids.all { it in (lastSent + 1)..novelty }, "$ids not in ($lastSent, $novelty]")
  }
}
