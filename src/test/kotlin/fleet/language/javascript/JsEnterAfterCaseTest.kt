package fleet.language.javascript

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
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.javascript.formater.JsIndenter
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** Enter after a case's colon indents the next line one step past the case, Enter after its break; back to the case (the first commit's "js:case" rule). */
class JsEnterAfterCaseTest {
  @Test
  fun `Enter in a case clause indents by the clause`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(JSPlugin, EmptyCoroutineContext)).run {
        indenter(jsId, JsIndenter)
        typingAssists(jsId, jsTsTypingAssists)
      }
    }
    // the new line's indent after Enter at the end of [after] in a function whose switch holds [clause]
    fun enter(clause: String, after: String): String {
      val text = "function f(a) {\n    switch (a) {\n        $clause\n    }\n}"
      val document = db.change {
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(text)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }.also { document ->
          new(DocumentSyntaxEntity) {
            it[DocumentComponentEntity.documentAttr] = document
            it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, jsxParser)
            it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
          }
        }
      }
      val offset = text.indexOf(after) + after.length
      db.change {
        document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, jsId)) {
          SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(offset.toLong()))).wrapLine()
        }
      }
      return db.read { document.text.toString() }.lines()[text.take(offset).count { it == '\n' } + 1]
    }
    assertEquals(listOf(" ".repeat(12), " ".repeat(8)),
                 listOf(enter("case 1:", "case 1:"), enter("case 1:\n            a++;\n            break;", "break;")))
  }
}
