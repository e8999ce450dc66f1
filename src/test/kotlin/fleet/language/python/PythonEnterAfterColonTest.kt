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
import fleet.frontend.lang.enterHandler.wrapLine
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

class PythonEnterAfterColonTest {
  // The stand-in parser made a flat tree (no block with a colon), and within Enter's change the syntax gave the tree
  // of the text before the line break: the new line got no indent.
  @Test
  fun `Enter after a def line at the end of a python file indents the new line one step past the def`() {
    val db = Database()
    db.change {
      val python = ContributionScopeImpl(this, PluginScope(PythonPlugin, EmptyCoroutineContext))
      python.typingAssists(pythonId, pythonTypingAssists)
      python.indenter(pythonId, pythonIndenter)
      python.langPeculiarities(pythonId, PythonLanguagePeculiarities)
      python.nodeAspects(PythonPluginLoadClosure9)
    }
    val text = "class A:\n    def f(self):"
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
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length.toLong()))).wrapLine()
      }
    }
    assertEquals("class A:\n    def f(self):\n        ", db.read { document.text.toString() })
  }
}
