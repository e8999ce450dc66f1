package fleet.plugins.markdown.frontend.language

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertTrue

class MarkdownCodeFenceMarkupOfOtherDocumentTest {
  // Opening a non-markdown file wiped the code fence colours of an open markdown file: the worker of a document that is
  // not markdown deleted every code fence markup entity, not only its own document's.
  @Test
  fun `the code fence worker of a non-markdown document keeps another document's code fence markup`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      fun ChangeScope.document(text: String) = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      fun ChangeScope.markup(of: DocumentEntity) = new(MarkdownCodeFenceMarkupEntity::class) {
        document = of
        layer = 75
        debugName = "CodeFenceMarkup(${of.uid})"
      }
      val (markdown, plain) = change { document("```kotlin\nval x = 1\n```\n") to document("plain text") }
      val markdownMarkup = change { markup(markdown) }
      val plainMarkup = change { markup(plain) }
      // the worker as registerCodeFenceHighlightingWorker launches it for the plain document (not markdown)
      val worker = launch { CodeFenceHighlightingRegisterCodeFenceHighlightingWorkerClosure1x1().invoke(this, plain) }
      // the plain document's own markup going away shows the worker's branch for a non-markdown document has run
      withTimeout(20_000) { waitFor { !plainMarkup.exists() } }
      worker.cancel()
      assertTrue(change { markdownMarkup.exists() }, "the markdown document's code fence markup still exists")
    }
}
