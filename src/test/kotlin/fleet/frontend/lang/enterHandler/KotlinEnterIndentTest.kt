package fleet.frontend.lang.enterHandler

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
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinIndenter
import fleet.language.kotlin.createKotlinMarkersParser
import fleet.language.kotlin.kotlinId
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class KotlinEnterIndentTest {
  // The line's syntax was that of the text before the line break: after the block's last statement it saw the "}" line.
  @Test
  fun `Enter after the last statement of a Kotlin block keeps the statement's indent`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).indenter(kotlinId, KotlinIndenter()) }
    val text = "fun main() {\n    println(name)\n}\n"
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        // the document's Kotlin syntax, as the frontend gives each opened document
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, createKotlinMarkersParser())
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, kotlinId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.indexOf(")\n") + 1L))).wrapLine()
      }
    }
    assertEquals("fun main() {\n    println(name)\n    \n}\n", db.read { document.text.toString() })
  }
}
