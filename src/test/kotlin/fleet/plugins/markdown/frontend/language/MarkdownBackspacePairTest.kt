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
import fleet.frontend.editor.actions.DeleteDirection
import fleet.frontend.editor.actions.delete
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.braceMatcher
import fleet.frontend.lang.nodeAspects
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

class MarkdownBackspacePairTest {
  // In a markdown file a typed ( or [ got its closing half, but Backspace right after it deleted only the opening one:
  // markdown's backspace-brace pairs the braces its brace matcher finds in the tree, and the stand-in parser gave a
  // "(" or "[" outside a link no token of its own.
  @Test
  fun `backspace in an empty pair of parentheses, then of brackets, in markdown text deletes both halves`() {
    val db = Database()
    db.change {
      // markdown's typing assists, brace matcher and brace aspects, registered as its plugin does
      ContributionScopeImpl(this, PluginScope(MarkdownPlugin().key, EmptyCoroutineContext)).run {
        typingAssists(markdownLanguageId, markdownTypingAssists)
        braceMatcher(markdownLanguageId, ::markdownBraceMatcher)
        nodeAspects { registerBraceNodeAspects() }
      }
    }
    val document = SimpleDocumentState(Text.fromString("See [()] here\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, markdownLanguageId)
    // the document's markdown syntax, following its edits
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = FleetMarkdownParser
      var text = document.text
      override fun edit(before: Text, after: Text, edit: Operation) { text = after }
      override fun getASTAdjusted(): AST<*> = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(6L)))
    val texts = List(2) { db.read { editor.delete(DeleteDirection.BACKWARD) }; document.text.toString() }
    assertEquals(listOf("See [] here\n", "See  here\n"), texts)
  }
}
