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
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.typing.typingAssists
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

class MarkdownCodeFenceClosesTest {
  // Three backticks typed on a line of their own opened no code fence (one backtick was left after the caret): the
  // closing-fence assist looks for the two backticks before the caret as a BACKTICK token, and the stand-in parser
  // made a run of backticks that nothing closes plain text.
  @Test
  fun `three backticks typed on an empty line get a closing fence on the next line`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(MarkdownPlugin().key, EmptyCoroutineContext)).run {
        typingAssists(markdownLanguageId, markdownTypingAssists)
      }
    }
    val document = SimpleDocumentState(Text.fromString("Text\n\n"))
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
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(6L)))
    repeat(3) { db.read { editor.type("`") } }
    db.read { editor.type("py") }
    assertEquals("Text\n\n```py\n```", document.text.toString())
  }
}
