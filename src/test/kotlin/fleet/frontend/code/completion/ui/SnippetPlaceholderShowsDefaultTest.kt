package fleet.frontend.code.completion.ui

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileDescriptor
import fleet.api.UserId
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionApiInserterFacade
import fleet.frontend.code.completion.IndexedCompletionItem
import fleet.frontend.code.completion.createCompletionPrefixMatcher
import fleet.frontend.editor.multiCaret
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.language.json.asFlow
import fleet.language.json.asSelectionAt
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.selectRootAt
import fleet.language.json.shrink
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.InsertionOffsets
import fleet.rpc.client.ClientId
import fleet.schema.common.ObjectSchema
import fleet.schema.common.schema
import fleet.util.UID
import fleet.util.CancellationToken
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class SnippetPlaceholderShowsDefaultTest {
  // A run configuration chosen from run.json's completion left "name" empty: the item's variables, which hold the
  // name's default ("Python configuration"), were not passed on with its snippet. A key with a default is the same.
  @Test
  fun `the placeholder of a key with a default holds it selected`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val text = "{\n  \"edi\"\n}"
    val caret = 8L
    val root = jsonParser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).root()
    val location = root.selectRootAt(caret).getOrThrow()!!
    val leaf = location.leafByOffset(caret)!!
    val settings = ObjectSchema { property("editor.tabSize", true, schema { valueSchema(Int::class) { defaultValue = 4 } }) }
    val (schema, description) = settings.shrink(location, leaf).getOrThrow()
    val item = schema.asFlow(leaf.asSelectionAt(caret), description, null).toList().single() as CompletionItem.Snippet

    val editor = change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }.also { editor ->
        new(MultiCaretEntity) {
          val c = Caret(CaretPosition(caret))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(c))
          it[MultiCaretEntity.primaryCaretIdAttr] = c.caretId
        }
      }
    }
    // as Enter on the item does it (completeItem): the frontend's edit, then the post-processing
    val context = createCompletionContext(item, '\n', this)
    val adjusted = AdjustedCompletionItem(IndexedCompletionItem(0, item), 3, 0, createCompletionPrefixMatcher("edi", false, false))
    val markers = change { applyCompletionItemOnFrontendAndCreateMarkers(editor, null, adjusted, context) }
    val noInsertHandler = object : CompletionApiInserterFacade {
      override suspend fun handleInsert(itemId: UID, location: FileDescriptor, primaryCaretInsertionOffsets: InsertionOffsets,
                                        otherCaretsInsertionOffsets: List<InsertionOffsets>, completionChar: Char) = null
    }
    context.createPostProcessCallableByCurrying(editor, noInsertHandler, '\n', markers)()
    asOf(transactor().lastKnownDb) {
      assertEquals("{\n  \"editor.tabSize\": 4,\n}", editor.document.text.toString())
      assertEquals(TextRange(22, 23), editor.multiCaret.primaryCaret.selection)
    }
  }
}
