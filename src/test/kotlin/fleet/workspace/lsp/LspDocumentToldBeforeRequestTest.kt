package fleet.workspace.lsp

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.cpp.workspace.ClangdConfiguration
import fleet.cpp.workspace.CppWorkspacePlugin
import fleet.kernel.ConstantDbContext
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class LspDocumentToldBeforeRequestTest {
  // The parameter info that typing "(" opens in a C file showed nothing: its request reached clangd before the "()"
  // typed, which goes to the server from the code-insight log after the change that the request waited for.
  @Test
  fun `a request gets its document once the server has been told of the document's last edit`(): Unit = runBlocking {
    val kernel = Transactor()
    lateinit var document: DocumentEntity
    kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("int main(void) {\n    add_twice()\n}\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    withContext(ConstantDbContext(kernel.lastKnownDb)) {
      val pluginScope = PluginScope(CppWorkspacePlugin, coroutineContext)
      val client = LspLanguageClient(document, pluginScope, ClangdConfiguration(pluginScope), HostId(UID.random()))
      // the server was told of the text before its last edit
      client.updateDocumentState(document.uid) {
        DocumentState(document.uid, null, ReportingOptions("c"), ProtocolPath(Root.Unix, listOf("main.c")),
                      persistentSetOf(), -1L, ListDocumentMarkupState(emptyList(), -1L), ListDocumentMarkupState(emptyList(), -1L),
                      ListDocumentMarkupState(emptyList(), -1L), emptyMap(), null)
      }
      val lookup = async { client.lookupApplicableDocument(document.uid) }
      delay(200)
      assertFalse(lookup.isCompleted, "the document went to a request before the server was told of its last edit")
      // the edit is told (LspLanguageClient.documentChanged)
      client.updateDocumentState(document.uid) { it?.copy(documentTimestamp = 0L) }
      assertEquals(document, lookup.await())
    }
  }
}
