package fleet.frontend.lang

import fleet.common.document.DocumentComponentEntity
import fleet.ast.SyntaxDocumentComponent
import elnovia.model.components.editor.MarkupData
import andel.operation.Operation
import andel.operation.Op
import andel.intervals.Interval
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
  /**
   * The braces that highlightAstBrace marks in a Kotlin document of [text] with the carets at [carets] (Kotlin's brace
   * aspects as KotlinPlugin registers them), given [passed] as the syntaxes read when the event came, the document's
   * own syntax being [ofDocument] if given.
   */
  private fun marked(text: Text, carets: List<Long>, passed: ASTContainer, ofDocument: ASTContainer? = null): List<Interval<Long, out MarkupData>> {
    val kernel = Transactor()
    val highlighter = kernel.changeBlocking {
      ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).nodeAspects(KotlinPluginLoadClosure4)
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = text
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentCodeProfileEntity) { it[DocumentCodeProfileEntity.documentAttr] = document; it[DocumentCodeProfileEntity.languageIdAttr] = kotlinId }
      if (ofDocument != null) new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ofDocument
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val all = carets.map { Caret(CaretPosition(it)) }
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(all)
        it[MultiCaretEntity.primaryCaretIdAttr] = all.first().caretId
      }
      new(EditorBraceHighlighterEntity) { target: EntityBuilder.Target<EditorBraceHighlighterEntity> -> EditorBraceHighlighterBraceHighlighterClosure(target, editor) }
    }
    runBlocking(KernelContextElement(kernel)) {
      highlightAstBrace(EditorBraceHighlighterEntity.UpdateEvent(0L, -1L), highlighter, listOf(passed))
    }
    return asOf(kernel.lastKnownDb) { highlighter[DocumentMarkupEntity.intervalsAttr]!!.asIterable().sortedBy { it.from } }
  }

  @Suppress("OPT_IN_USAGE")
  private fun syntax(text: Text) = ASTContainer.new(GlobalScope, text, createKotlinMarkersParser())

  // The caret after "(" in a Python, JSON or Kotlin file marked no brace: the highlighter asked only for a matcher
  // registered for the language (markdown and TextMate ones register one), not for the one of the languages' brace aspects,
  // and the themes gave the mark's key no colour.
  @Test
  fun `the brace at the caret and its pair are marked by the language's brace aspects, in the theme's colour`() {
    val text = Text.makeText("val s = g(1)\n")
    val marked = marked(text, listOf(10L), syntax(text).also { it.actualAstBlocking })
    assertEquals(listOf(9L to 10L, 11L to 12L), marked.map { it.from to it.to })
    for (theme in listOf("dark", "light")) {
      assertNotNull(loadFleetTheme(FleetTheme(ThemeId(theme), isBundled = true)).textAttrs(marked.first().data.attributesKey()).backgroundColor, theme)
    }
  }

  // Enter, then X, typed right after the last "}" of a JSON file: that "}" and the X stayed marked. The marks were
  // found in the syntax read when the event came (the text before the edit) or in the tree moved along by the edit
  // (its "}" stretched over the text typed after it), not in the tree of the text after it.
  @Test
  fun `the braces are found in the tree of the document's text after the edit`() {
    val before = Text.makeText("g(1)\n")
    val after = Text.makeText("xxg(1)X\n")
    val edit = Operation(listOf(Op.Replace("", "xx"), Op.Retain(4), Op.Replace("", "X"), Op.Retain(1)))
    val old = syntax(before).also { it.actualAstBlocking }
    // the carets after "(" and after X
    assertEquals(listOf(3L to 4L, 5L to 6L), marked(after, listOf(4L, 7L), old, old.edit(before, after, edit)).map { it.from to it.to })
  }
}
