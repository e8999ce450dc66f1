package fleet.plugins.markdown.frontend.language

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.AST
import fleet.ast.SyntaxDocumentComponent
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.plugins.markdown.frontend.MarkdownPlugin
import fleet.plugins.markdown.frontend.markdownTypingAssists
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class MarkdownNestedListEnterTest {
  // Enter after a nested item gave a bullet at the line's start: the list assist takes the new item's indent from the
  // text between its line's start and the item, and the stand-in parser started each item at its line's start and
  // nested no list.
  @Test
  fun `Enter after a nested list item continues it at its indent, and on its empty item goes back to the outer list`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(MarkdownPlugin().key, EmptyCoroutineContext)).run {
        typingAssists(markdownLanguageId, markdownTypingAssists)
      }
    }
    val document = SimpleDocumentState(Text.fromString("- second item\n  - nested item"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, markdownLanguageId)
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = FleetMarkdownParser
      var text = document.text
      override fun edit(before: Text, after: Text, edit: Operation) { text = after }
      override fun getASTAdjusted(): AST<*> = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(29L)))
    // Break Line, the action of Enter, twice
    val texts = List(2) { db.read { editor.wrapLine() }; document.text.toString() }
    assertEquals(listOf("- second item\n  - nested item\n  - ", "- second item\n  - nested item\n- "), texts)
  }
}
