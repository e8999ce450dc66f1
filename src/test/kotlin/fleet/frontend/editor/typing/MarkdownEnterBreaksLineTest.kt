package fleet.frontend.editor.typing

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.plugins.markdown.frontend.MarkdownPlugin
import fleet.plugins.markdown.frontend.language.markdownLanguageId
import fleet.plugins.markdown.frontend.markdownTypingAssists
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class MarkdownEnterBreaksLineTest {
  @Test
  fun `Enter in a markdown line that is no list item breaks the line`() {
    val db = Database()
    // markdown's typing assists, registered as its plugin does
    db.change { ContributionScopeImpl(this, PluginScope(MarkdownPlugin().key, EmptyCoroutineContext)).typingAssists(markdownLanguageId, markdownTypingAssists) }
    val document = SimpleDocumentState(Text.fromString("Some text here"))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, markdownLanguageId)
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(4L)))
    // Break Line, the action of Enter
    db.read { editor.wrapLine() }
    assertEquals("Some\n text here", document.text.toString())
  }
}
