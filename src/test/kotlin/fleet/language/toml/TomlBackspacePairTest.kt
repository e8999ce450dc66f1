package fleet.language.toml

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.AST
import fleet.ast.SyntaxDocumentComponent
import fleet.frontend.editor.actions.DeleteDirection
import fleet.frontend.editor.actions.delete
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.typingHandler.commonTypingHandlers
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class TomlBackspacePairTest {
  // In a TOML file a typed ( [ { got its closing half (the shared BraceTypingHandler closes them from its table), but
  // Backspace right after it deleted only the opening half: the shared backspace paired braces by the language's
  // brace aspects alone, and TOML registers none.
  @Test
  fun `backspace in an empty pair of parentheses, then of brackets, in TOML deletes both halves`() {
    val db = Database()
    // the handlers every language shares, registered as LangPlugin does
    db.change { ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers() }
    val document = SimpleDocumentState(Text.fromString("a = [()]\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, TomlId)
    // the document's TOML syntax, following its edits
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = tomlParser
      var text = document.text
      override fun edit(before: Text, after: Text, edit: Operation) { text = after }
      override fun getASTAdjusted(): AST<*> = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(6L)))
    val texts = List(2) { db.read { editor.delete(DeleteDirection.BACKWARD) }; document.text.toString() }
    assertEquals(listOf("a = []\n", "a = \n"), texts)
  }
}
