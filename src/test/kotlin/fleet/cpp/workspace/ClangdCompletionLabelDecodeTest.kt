package fleet.cpp.workspace

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineColumnPosition
import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.kernel.ConstantDbContext
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.completion.CompletionItem as FleetCompletionItem
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.eclipse.lsp4j.CompletionItem
import kotlin.test.Test
import kotlin.test.assertEquals

class ClangdCompletionLabelDecodeTest {
  // The JetBrains clangd packs an item's fields into its label, each field closed by the paragraph separator (U+2029).
  @Test
  fun `a completion item whose label packs its fields is unpacked into its label and edit`(): Unit = runBlocking {
    val kernel = Transactor()
    lateinit var document: DocumentEntity
    kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("int add_numbers(int a, int b);\nint main(void) {\n    add\n}\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    val fields = listOf("add_numbers(int a, int b)", "3", "int", "add_numbers", "1", "", "", "", "", "",
                        "add_numbers", "2", "4", "2", "7")
    val item = CompletionItem(fields.joinToString("") { it + "\u2029" })
    withContext(ConstantDbContext(kernel.lastKnownDb)) {
      val configuration = ClangdConfiguration(PluginScope(CppWorkspacePlugin, coroutineContext))
      val (completion, _) = configuration.createFleetCompletionItem(item, LineColumnPosition(2, 7), document, 0)!!
      completion as FleetCompletionItem.Basic
      assertEquals("add_numbers", completion.insertText)
      assertEquals("add_numbers(int a, int b)", completion.tailText)
      assertEquals(3, completion.prefixLength)
    }
  }
}
