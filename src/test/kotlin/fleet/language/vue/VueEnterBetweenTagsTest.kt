package fleet.language.vue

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
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class VueEnterBetweenTagsTest {
  // The Vue part's Enter handler between a tag's ">" and "</" is given JSTokenTypes.XML_TAG_END and XML_END_TAG_START,
  // which were objects of their own while the markup lexer gives XmlTokenType's: Enter only broke the line.
  @Test
  fun `Enter between a start tag and its end tag in a Vue file puts the end tag under an indented line`() {
    val db = Database()
    db.change { with(VuePlugin()) { ContributionScopeImpl(this@change, PluginScope(VuePlugin, EmptyCoroutineContext)).load(PluginScope(VuePlugin, EmptyCoroutineContext)) } }
    val text = "<template>\n  <p></p>\n</template>\n"
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, vueParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, VueId)
    db.change { document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(16L))).wrapLine() } }
    assertEquals("<template>\n  <p>\n      \n  </p>\n</template>\n", db.read { document.text.toString() })
  }
}
