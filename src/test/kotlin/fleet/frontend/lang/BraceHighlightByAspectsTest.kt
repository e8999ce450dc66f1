package fleet.frontend.lang

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.asOf
import fleet.api.UserId
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.compose.theme.keys.textAttrs
import fleet.dock.api.ThemeId
import fleet.frontend.document.DocumentMarkupEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinPlugin
import fleet.language.kotlin.KotlinPluginLoadClosure4
import fleet.language.kotlin.createKotlinMarkersParser
import fleet.language.kotlin.kotlinId
import fleet.rpc.client.ClientId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import fleet.util.UID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class BraceHighlightByAspectsTest {
  // The caret after "(" in a Python, JSON or Kotlin file marked no brace: the highlighter asked only for a matcher
  // registered for the language (markdown and TextMate ones register one), not for the one of the languages' brace aspects,
  // and the themes gave the mark's key no colour.
  @Test
  fun `the brace at the caret and its pair are marked by the language's brace aspects, in the theme's colour`() {
    val kernel = Transactor()
    val text = Text.makeText("val s = g(1)\n")
    val highlighter = kernel.changeBlocking {
      // Kotlin's brace aspects, as KotlinPlugin registers them
      ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).nodeAspects(KotlinPluginLoadClosure4)
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = text
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentCodeProfileEntity) { it[DocumentCodeProfileEntity.documentAttr] = document; it[DocumentCodeProfileEntity.languageIdAttr] = kotlinId }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(10L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      new(EditorBraceHighlighterEntity) { target: EntityBuilder.Target<EditorBraceHighlighterEntity> -> EditorBraceHighlighterBraceHighlighterClosure(target, editor) }
    }
    @Suppress("OPT_IN_USAGE")
    val syntax = ASTContainer.new(GlobalScope, text, createKotlinMarkersParser()).also { it.actualAstBlocking }
    runBlocking(KernelContextElement(kernel)) {
      highlightAstBrace(EditorBraceHighlighterEntity.UpdateEvent(0L, -1L), highlighter, listOf(syntax))
    }
    val marked = asOf(kernel.lastKnownDb) { highlighter[DocumentMarkupEntity.intervalsAttr]!!.asIterable().toList() }
    assertEquals(listOf(9L to 10L, 11L to 12L), marked.map { it.from to it.to }.sortedBy { it.first })
    for (theme in listOf("dark", "light")) {
      assertNotNull(loadFleetTheme(FleetTheme(ThemeId(theme), isBundled = true)).textAttrs(marked.first().data.attributesKey()).backgroundColor, theme)
    }
  }
}
