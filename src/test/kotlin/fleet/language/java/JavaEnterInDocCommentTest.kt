package fleet.language.java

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

class JavaEnterInDocCommentTest {
  // Enter after "/**" in a Java file gave a line without an asterisk: the Java lexer gave "/**" as a C_STYLE_COMMENT,
  // and the comment handler adds the asterisk for a DOC_COMMENT.
  @Test
  fun `Enter after the opening of a Java doc comment starts a line with an asterisk and closes the comment`() {
    val text = "class A {\n    /**\n}\n"
    val (db, document) = javaDocument(text)
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, javaId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.indexOf("/**") + 3L))).wrapLine()
      }
    }
    assertEquals("class A {\n    /**\n     * \n     */\n}\n", db.read { document.text.toString() })
  }

  // Enter on an empty last line inside a block comment left open at the file's end threw: the asterisk check read the
  // char at the line's indent, past the end of the text.
  @Test
  fun `Enter on an empty last line of an unclosed block comment adds a line`() {
    val text = "class A {}\n/*\n * a\n"
    val (db, document) = javaDocument(text)
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, javaId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length.toLong()))).wrapLine()
      }
    }
    assertEquals("class A {}\n/*\n * a\n\n", db.read { document.text.toString() })
  }

  // A Java document of text with its syntax tree, in a db where Java has its indenter and its Enter in a comment.
  private fun javaDocument(text: String): Pair<Database, DocumentEntity> {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(JavaPlugin, EmptyCoroutineContext)).apply {
        indenter(javaId, JavaIndenter)
        enterHandlers(javaId, JavaEnterInMultilineCommentHandler())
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
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, javaMarkerParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    return db to document
  }
}
