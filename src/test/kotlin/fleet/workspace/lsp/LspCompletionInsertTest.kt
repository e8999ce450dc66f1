package fleet.workspace.lsp

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.ConstantDbContext
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.InsertionOffsets
import fleet.util.UID
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class LspCompletionInsertTest {
  // The frontend replaces the typed prefix with the item's text, then asks the server's insert handler, whose copy of
  // the text may not have that edit yet: the handler replaced the item's area once more, and `bg-blue-1` became
  // `bgbg-blue-100` with the `">` after it gone.
  @Test
  fun `a language server's insert handler leaves the item the frontend inserted as it is`(): Unit = runBlocking {
    val kernel = Transactor()
    lateinit var document: DocumentEntity
    kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("<div className=\"p-2 bg-blue-1\">")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    val config = object : LspConfiguration {
      override val identifier = "test"
      override fun createLanguageClient(lifetime: com.jetbrains.rhizomedb.Entity, hostId: HostId) = error("unused")
      override fun shouldReportDocument(location: fleet.api.workspace.DocumentLocation, mediaType: fleet.api.workspace.document.MediaType?) = null
      override fun createInitializeParams(roots: List<fleet.api.FileAddress>) = error("unused")
      override suspend fun findExecutable(host: fleet.common.topology.Host, projectRoots: List<fleet.api.ProjectRoot>,
                                          progressReporter: LspProgressReporter) = null
    }
    withContext(ConstantDbContext(kernel.lastKnownDb)) {
      val client = LspLanguageClient(document, PluginScope(FrontendUiPlugin, kernel), config, HostId(UID.random()))
      client.updateDocumentState(document.uid) {
        DocumentState(document.uid, null, ReportingOptions("typescriptreact"), ProtocolPath(Root.Unix, listOf("app.tsx")),
                      persistentSetOf(), 0L, ListDocumentMarkupState(emptyList(), 0L), ListDocumentMarkupState(emptyList(), 0L),
                      ListDocumentMarkupState(emptyList(), 0L), emptyMap(), null)
      }
      val api = LspCompletionApi(client)
      val item = CompletionItem.Basic(UID.random(), setOf("bg-blue-100"), "bg-blue-100", "bg-blue-100", null, null, null, false,
                                      emptySet(), 9, 0, 0L)
      api.sessions[UID.random()] = ConcurrentHashMap(mapOf(item.uid to (item to "")))
      // the workspace still has `bg-blue-1`; in the frontend's `...bg-blue-100|">` the item is the 11 characters before the caret
      val caret = 30L
      val result = api.handleInsert(item.uid, FileDescriptor.Document(document.uid, null, null), InsertionOffsets(caret - 11, caret, caret),
                                    emptyList(), '\n')
      assertNull(result.operation)
      assertEquals(emptyList(), result.caretPositions)
    }
  }
}
