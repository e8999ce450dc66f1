package fleet.workspace.lsp

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.workspace.CodeInsightDocumentId
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.ConstantDbContext
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals

class LspDocumentOpenedLaterTest {
  // A file opened after the server started comes as a document without a media type (the server takes none such), then
  // as a change of its profile to `text/tsx`: that change has to report the document, or it never gets diagnostics.
  @Test
  fun `a document whose media type comes after its opening is reported to the server`(): Unit = runBlocking {
    val kernel = Transactor()
    lateinit var document: DocumentEntity
    kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("<div className=\"m-1 m-3\">x</div>")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    val tsx = MediaType("text", "tsx")
    val config = object : LspConfiguration {
      override val identifier = "test"
      override fun createLanguageClient(lifetime: com.jetbrains.rhizomedb.Entity, hostId: HostId) = error("unused")
      override fun shouldReportDocument(location: DocumentLocation, mediaType: MediaType?) =
        if (mediaType == tsx) ReportingOptions("typescriptreact", open = false) else null
      override fun createInitializeParams(roots: List<FileAddress>) = error("unused")
      override suspend fun findExecutable(host: fleet.common.topology.Host, projectRoots: List<fleet.api.ProjectRoot>,
                                          progressReporter: LspProgressReporter) = null
    }
    withContext(ConstantDbContext(kernel.lastKnownDb)) {
      val client = LspLanguageClient(document, PluginScope(FrontendUiPlugin, kernel), config, HostId(UID.random()))
      val hostId = HostId(UID.random())
      val location = DocumentLocation(FileAddress(hostId, ProtocolPath(Root.Unix, listOf("ws", "card.tsx"))))
      client.documentProfileChanged(CodeInsightDocumentId(document.uid), location, tsx)
      assertEquals("typescriptreact", client.documentState(document.uid)?.reportingOptions?.languageId)
    }
  }
}
