package fleet.language.css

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
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CssEnterInBracesTest {
  // Assists of one priority ran last-registered first: the general Enter ran before the one between braces and stopped it.
  @Test
  fun `Enter between the braces of a css rule puts the brace on a line of its own`() {
    assertEquals("b {\n    \n}", enter("b {}", 3))
  }

  // At the very end of the file the tree's last leaf stood in for the leaf at the caret, and a closed comment was continued.
  @Test
  fun `Enter after a closed comment at the end of a css file only adds a line`() {
    val text = "a { color: red; }\n/* note */"
    assertEquals("$text\n", enter(text, text.length.toLong()))
  }

  private fun enter(text: String, caret: Long): String {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).run {
        indenter(cssId, CssIndenter)
        typingAssists(cssId, cssTypingAssists)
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
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, cssParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, cssId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(caret))).wrapLine()
      }
    }
    return db.read { document.text.toString() }
  }
}
