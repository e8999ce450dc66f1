package fleet.language.python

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
import fleet.frontend.editor.actions.type
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonSelfAfterMethodNameTest {
  // The stand-in Python lexer gave blanks as TokenType.WHITE_SPACE, not the part's blank PyTokenTypes.SPACE, and the
  // stand-in parser made a def line without its colon a plain expression statement: the handler of ( after a method's
  // name found no def keyword left of the name, nor a function declaration in a class.
  @Test
  fun `a parenthesis typed after the name of a def in a class gives the self parameter and the colon`() {
    val db = Database()
    db.change {
      val python = ContributionScopeImpl(this, PluginScope(PythonPlugin, EmptyCoroutineContext))
      python.typingAssists(pythonId, pythonTypingAssists)
      python.indenter(pythonId, pythonIndenter)
      python.langPeculiarities(pythonId, PythonLanguagePeculiarities)
      python.nodeAspects(PythonPluginLoadClosure9)
    }
    val text = "class A:\n    def bye\n"
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        // the document's Python syntax, as the frontend gives each opened document
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, pythonParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, pythonId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.indexOf("bye") + 3L))).type("(")
      }
    }
    assertEquals("class A:\n    def bye(self):\n", db.read { document.text.toString() })
  }
}
