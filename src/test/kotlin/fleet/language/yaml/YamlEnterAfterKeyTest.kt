package fleet.language.yaml

import andel.AnchorStorage
import andel.EditLog
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.mutate
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.parseEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class YamlEnterAfterKeyTest {
  /** The text of a 2-space YAML document of [text] after Enter at [at], with the YAML part's indenter and Enter handlers. */
  private fun enter(text: String, at: Int = text.length): String {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).run {
        indenter(yamlLanguageId, YamlBoringIndenter)
        enterHandlers(yamlLanguageId, YamlAppendSequenceItemEnterHandler, YamlDeindentingEnterHandlers.DeindentInsideMappingAfterClosedKeyValuePair,
                      YamlDeindentingEnterHandlers.DeindentIncompleteSequenceItem, YamlDeindentingEnterHandlers.DeleteIncompleteSequenceItem,
                      YamlPrependSequenceItemEnterHandler)
      }
    }
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, createYamlMarkerParser())
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, yamlLanguageId)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(parseEditorConfig("[*]\nindent_size = 2")!!), emptyList()))
    db.change {
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(at.toLong()))).wrapLine() }
    }
    return db.read { document.text.toString() }
  }

  // The stand-in YAML parser made a flat tree: the indenter's rule for a key without a value found no pair to indent.
  @Test
  fun `Enter after a key without a value at the end of a 2-space yaml file indents the new line 2 spaces`() {
    assertEquals("a:\n  b: 1\nc:\n  ", enter("a:\n  b: 1\nc:"))
  }

  // Enter after an item of a list under a key put the new line at column 0: the stand-in YAML parser made no sequences,
  // so the indenter, whose rules read the sequence items, found the item's tokens loose at the top of the file.
  @Test
  fun `Enter after an item of a sequence keeps the item's indent`() {
    assertEquals("a:\n  - x\n  \n  - y\n", enter("a:\n  - x\n  - y\n", 8))
  }
}
