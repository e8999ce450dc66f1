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
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinEnterHandler
import fleet.language.kotlin.KotlinEnterInLineCommentHandler
import fleet.language.kotlin.KotlinEnterInMultilineCommentHandler
import fleet.language.kotlin.KotlinIndenter
import fleet.language.kotlin.KotlinPlugin
import fleet.language.kotlin.createKotlinMarkersParser
import fleet.language.kotlin.kotlinId
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class KotlinEnterInDocCommentTest {
  // Enter after "/**" in a Kotlin file gave a bare new line: the comment handler looked for a KDOC node, and the Kotlin
  // lexer gives the comment as one DOC_COMMENT leaf.
  @Test
  fun `Enter after the opening of a Kotlin doc comment starts a line with an asterisk and closes the comment`() {
    val db = Database()
    db.change {
      // Kotlin's indenter and the first of its enter handlers, as KotlinPlugin registers them
      ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).apply {
        indenter(kotlinId, KotlinIndenter())
        enterHandlers(kotlinId, arrayOf(KotlinEnterHandler(), KotlinEnterInLineCommentHandler(), KotlinEnterInMultilineCommentHandler()))
      }
    }
    val text = "val x = 1\n/**\n"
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
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length - 1L))).wrapLine()
      }
    }
    assertEquals("val x = 1\n/**\n * \n */\n", db.read { document.text.toString() })
  }
}
