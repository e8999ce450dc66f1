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

class YamlEnterAfterNestedKeyTest {
  // The indent rule of a key without a value found no end for the last pair of the file (its line break stands in the
  // outermost mapping), so the stand-in indenting session gave the key no region: the new line got the key's own indent.
  @Test
  fun `Enter after a key without a value nested after a blank line at the end of a 2-space yaml file indents the new line under it`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).run {
        indenter(yamlLanguageId, YamlBoringIndenter)
        enterHandlers(yamlLanguageId, YamlAppendSequenceItemEnterHandler, YamlDeindentingEnterHandlers.DeindentInsideMappingAfterClosedKeyValuePair,
                      YamlDeindentingEnterHandlers.DeindentIncompleteSequenceItem, YamlDeindentingEnterHandlers.DeleteIncompleteSequenceItem,
                      YamlPrependSequenceItemEnterHandler)
      }
    }
    val text = "a:\n  b: 1\n\n  c:"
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
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length.toLong()))).wrapLine() }
    }
    assertEquals("$text\n    ", db.read { document.text.toString() })
  }
}
