package fleet.frontend.editor.actions

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.EditorFocusPlace
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.FixedWidthSoftWrapBuilder
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.TextLayoutLine
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class WrappedRowsNavigationTest {
  /**
   * Where the caret at [offset] of [text] ("short\nab cdefghijk", its layout wrapped at 10 columns: "ab " / "cdefghijk"), with
   * [folds] folded, goes by [trigger].
   */
  private fun caretAfter(offset: Long, id: EditorActionId, trigger: CommonTrigger, context: ActionContext = ActionContext(),
                         text: String = "short\nab cdefghijk", folds: List<Interval<Long, Fold>> = emptyList(), wrapWidth: Float = 100f): Long {
    val db = Database()
    val (editor, action) = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, Fold>().fromIntervals(folds), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text, folds = Intervals.droppingCollapsed<Long, Fold>().fromIntervals(folds),
                                                                     softWrapBuilder = FixedWidthSoftWrapBuilder(wrapWidth, 10f))
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(offset))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      ContributionScopeImpl(this, PluginScope(FrontendPlugin, EmptyCoroutineContext)).editorActions(PluginScope(FrontendPlugin, EmptyCoroutineContext))
      editor to entity(ActionEntity.identifierAttr, id.id)!!.action
    }
    val model = object : EditorModel {
      override val editor: Editor get() = editor.asEditor(false)
      override fun mutate(f: MutableEditor.() -> Unit): Job = CompletableDeferred(db.change { editor.mutateNoCommand(this) { f() } })
    }
    db.read { context.put(CommonDataKeys.contextActions, action).put(CommonDataKeys.editorModel, model).put(FleetDataKeys.lastEditorEntity, editor).performAction(trigger) }
    return db.read { editor.multiCaret.primaryCaret.offset }
  }

  // With soft wraps on, Home on a line's second row went to the line's start: the editor's actions were given the hard
  // lines of its text, not the rows its layout wraps them into.
  @Test
  fun `home on a wrapped row goes to the row's start`() {
    assertEquals(9L, caretAfter(15L, EditorActionId.MoveCaretToStartOfLine, CommonTrigger.Home), "the start of the row \"cdefghijk\"")
  }

  // With soft wraps on, Up and Down moved by the text's lines: the viewport that the editor drew ("short\nab \ncdefghijk",
  // the rows joined by the wrap's breaks) was taken for one of another text, and its lines replaced by the text's lines.
  @Test
  fun `up from a wrapped row goes to the row above`() {
    val drawn = TextLayoutLine.viewport(TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
                                          .measure("short\nab \ncdefghijk", TextStyle(fontFamily = FontFamily.Monospace)), Density(1f))
    assertEquals(8L, caretAfter(17L, EditorActionId.MoveCaretUp, CommonTrigger.ArrowUp, ActionContext().put(CommonDataKeys.editorViewport, drawn)),
                 "from the end of the row \"cdefghijk\" to the end of the shorter row \"ab \", before its soft break")
  }

  // Up and Down across a folded def entered it: the viewport drawn with the fold as "..." was taken for one of another
  // text, and the target row measured in the text's characters, the folded ones with them.
  @Test
  fun `up onto a folded line stays out of the fold`() {
    val drawn = TextLayoutLine.viewport(TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
                                          .measure("def f():...\nend_of_it", TextStyle(fontFamily = FontFamily.Monospace)), Density(1f))
    assertEquals(8L, caretAfter(30L, EditorActionId.MoveCaretUp, CommonTrigger.ArrowUp, ActionContext().put(CommonDataKeys.editorViewport, drawn),
                                "def f():\n    a\n    b\nend_of_it", listOf(Interval(1L, 8L, 20L, false, false, object : Fold {})), Float.POSITIVE_INFINITY),
                 "from the end of \"end_of_it\" to the \"...\" of the folded def, its fold's start")
  }
}
