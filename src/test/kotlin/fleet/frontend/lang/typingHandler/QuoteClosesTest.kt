package fleet.frontend.lang.typingHandler

import andel.editor.CaretPosition
import andel.editor.SimpleDocumentState
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.workspace.document.LanguageId
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.LangPlugin
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.json.JsonPlugin
import fleet.language.json.jsonId
import fleet.language.json.jsonTypingAssists
import fleet.language.kotlin.kotlinId
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class QuoteClosesTest {
  /** Types [first], then [second], into an empty document of [languageId]; the texts after each. */
  private fun typed(db: Database, languageId: LanguageId, first: String, second: String): List<String> {
    val document = SimpleDocumentState(Text.fromString(""))
    document.meta = document.meta.assoc(LanguageIdDocumentMetaKey, languageId)
    val editor = SimpleMutableEditor(document, SimpleMultiCaretState(CaretPosition(0L)))
    return listOf(first, second).map { db.read { editor.type(it) }; document.text.toString() }
  }

  @Test
  fun `a quote typed in Kotlin, a language without typing assists, gets its closing one, which the typed closing quote steps over`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers() }
    assertEquals(listOf("val s = \"\"", "val s = \"abc\""), typed(db, kotlinId, "val s = \"", "abc\""))
  }

  @Test
  fun `a quote typed in JSON gets its closing one, which the typed closing quote steps over`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(JsonPlugin, EmptyCoroutineContext)).typingAssists(jsonId, jsonTypingAssists) }
    assertEquals(listOf("\"\"", "\"command\""), typed(db, jsonId, "\"", "command\""))
  }
}
