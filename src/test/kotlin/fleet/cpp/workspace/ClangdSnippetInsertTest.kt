package fleet.cpp.workspace

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.kernel.ConstantDbContext
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.completion.CaretPosition
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.InsertionOffsets
import fleet.util.UID
import fleet.workspace.lsp.DocumentState
import fleet.workspace.lsp.ListDocumentMarkupState
import fleet.workspace.lsp.LspCompletionApi
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.ReportingOptions
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.test.Test
import kotlin.test.assertEquals

class ClangdSnippetInsertTest {
  // Stock clangd completes a function as a snippet ("add_numbers(${1:int a}, ${2:int b})"); the frontend asks the
  // server's insert handler for the carets before it puts the snippet in.
  @Test
  fun `clangd's insert handler takes a snippet item and leaves the caret where it is`(): Unit = runBlocking {
    val kernel = Transactor()
    lateinit var document: DocumentEntity
    kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("int add_numbers(int a, int b);\nint main(void) {\n    \n}\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    withContext(ConstantDbContext(kernel.lastKnownDb)) {
      val pluginScope = PluginScope(CppWorkspacePlugin, coroutineContext)
      val client = LspLanguageClient(document, pluginScope, ClangdConfiguration(pluginScope), HostId(UID.random()))
      client.updateDocumentState(document.uid) {
        DocumentState(document.uid, null, ReportingOptions("c"), ProtocolPath(Root.Unix, listOf("main.c")),
                      persistentSetOf(), 0L, ListDocumentMarkupState(emptyList(), 0L), ListDocumentMarkupState(emptyList(), 0L),
                      ListDocumentMarkupState(emptyList(), 0L), emptyMap(), null)
      }
      val api = LspCompletionApi(client)
      val item = CompletionItem.Snippet(description = "int", key = "add_numbers", textMateSnippet = "add_numbers(\${1:int a}, \${2:int b})",
                                        variables = listOf(), shortenLongNames = false, label = " add_numbers(int a, int b)",
                                        additionalTextEdits = emptyList(), prefixAdditionToDelete = 0, uid = UID.random(),
                                        prefixLength = 4, priorityMajor = 0, priorityMinor = 0L, icon = null,
                                        lookupStrings = setOf("add_numbers"))
      api.sessions[UID.random()] = ConcurrentHashMap(mapOf(item.uid to (item to "")))
      // the typed "add_" is already taken away in the frontend: the caret stands on the empty line of main
      val caret = 52L
      val result = api.handleInsert(item.uid, FileDescriptor.Document(document.uid, null, null), InsertionOffsets(caret, caret, caret),
                                    emptyList(), '\n')
      assertEquals(listOf(CaretPosition(caret)), result.caretPositions)
    }
  }
}
