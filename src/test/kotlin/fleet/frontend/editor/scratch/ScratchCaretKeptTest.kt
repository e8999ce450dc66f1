package fleet.frontend.editor.scratch

import andel.editor.CaretPosition
import andel.editor.moveCaretTo
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.ScratchId
import fleet.frontend.editor.navigate
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.plugins.vim.frontend.fileEditor
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class ScratchCaretKeptTest {
  // Ctrl+N, "hello scratch", Enter, "second line", the caret put at 2:4, Exit and a start on the same home: the scratch
  // came back with its text, its caret at 1:1. A start opens a scratch at the carets kept in its tab.
  @Test
  fun `the carets of a scratch opened with New File are kept in its tab`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (editor, tab) = change {
      val editor = fileEditor("hello scratch\nsecond line")
      val scratch = new(ScratchDocumentEntity) {
        it[ScratchDocumentEntity.ScratchIdAttr] = ScratchId(UID.random()); it[ScratchDocumentEntity.DocumentAttr] = editor.document
        it[ScratchDocumentEntity.FallbackNameAttr] = "Untitled1"
      }
      // as openScratchEditor makes them
      val tab = new(ScratchTabEntity) { it[ScratchTabEntity.scratchIdAttr] = scratch.scratchId; it[ScratchTabEntity.caretPositionsAttr] = listOf(CaretPosition(0L)) }
      new(ExplicitlyOpenedScratchEntity) { it[ExplicitlyOpenedScratchEntity.scratchTabAttr] = tab }
      editor to tab
    }
    // the worker of the scratch tabs (scratchTabExt)
    val worker = launch { ScratchTabEntityScratchTabExtClosure1x1()(this, tab) }
    change { editor.navigate(this) { moveCaretTo(17L) } }
    val kept = withTimeoutOrNull(5.seconds) { queryAsFlow { tab.caretPositions.map { it.offset } }.first { it == listOf(17L) } }
    worker.cancel()
    assertEquals(listOf(17L), kept)
  }
}
