package fleet.frontend.lang.joinLines

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.AST
import fleet.ast.SyntaxDocumentComponent
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.joinLinesHandler
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinPlugin
import fleet.language.kotlin.createKotlinMarkersParser
import fleet.language.kotlin.joinLines.KotlinJoinBlockIntoExpressionHandler
import fleet.language.kotlin.joinLines.KotlinJoinStatementsAddSemicolonHandler
import fleet.language.kotlin.kotlinId
import fleet.util.CancellationToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class KotlinJoinStatementsTest {
  // Join Lines on two statements of a Kotlin block gave "val c = 1 val d = 2": the semicolon handler looked for the
  // statements beside the line break's whitespace starting with that whitespace itself, whose line break ended the
  // search at once.
  @Test
  fun `join lines on two statements of a kotlin block puts a semicolon between them`() {
    val db = Database()
    db.change {
      // the join handlers of LangPlugin and KotlinPlugin
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonJoinLinesHandlers()
      ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).apply {
        joinLinesHandler(KotlinJoinBlockIntoExpressionHandler)
        joinLinesHandler(KotlinJoinStatementsAddSemicolonHandler)
      }
    }
    val document = SimpleDocumentState(Text.fromString("fun g() {\n    val c = 1\n    val d = 2\n}\n"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, kotlinId)
    // the document's Kotlin syntax, following its edits
    document.putComponent(SyntaxDocumentComponent, object : SyntaxDocumentComponent {
      override val syntaxOrder = 0
      override val parser = createKotlinMarkersParser()
      var text = document.text
      override fun edit(before: Text, after: Text, edit: Operation) { text = after }
      override fun getASTAdjusted(): AST<*> = getASTBlocking()
      override fun getASTBlocking(): AST<*> = parser.parse(text, null, CancellationToken.NonCancellable)
      override fun getASTAsync(job: Job) = CompletableDeferred(getASTBlocking())
    })
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(14L)))
    db.read { editor.joinLines() }
    assertEquals("fun g() {\n    val c = 1; val d = 2\n}\n", document.text.toString())
  }

  // Join Lines with the caret on the last line of a document threw: the line after it, which is not there, was asked for.
  @Test
  fun `join lines on the last line leaves the text as it is`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonJoinLinesHandlers() }
    val document = SimpleDocumentState(Text.fromString("val c = 1\nval d = 2"))
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(14L)))
    db.read { editor.joinLines() }
    assertEquals("val c = 1\nval d = 2", document.text.toString())
  }
}
