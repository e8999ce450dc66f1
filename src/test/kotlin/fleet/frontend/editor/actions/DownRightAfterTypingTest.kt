package fleet.frontend.editor.actions

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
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
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class DownRightAfterTypingTest {
  // Down pressed right after typed letters, before the editor had drawn them, left the caret on its line: the viewport it
  // measured in was the text as drawn, without them.
  @Test
  fun `down right after typed letters goes to the next line`() {
    val db = Database()
    val (editor, actions) = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("one\ntwo\nthree")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(3L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      ContributionScopeImpl(this, PluginScope(FrontendPlugin, EmptyCoroutineContext)).editorActions(PluginScope(FrontendPlugin, EmptyCoroutineContext))
      editor to listOf(EditorActionId.EnterText, EditorActionId.MoveCaretDown).map { entity(ActionEntity.identifierAttr, it.id)!!.action }
    }
    val model = object : EditorModel {
      override val editor: Editor get() = editor.asEditor(false)
      override fun mutate(f: MutableEditor.() -> Unit): Job = CompletableDeferred(db.change { editor.mutateNoCommand(this) { f() } })
    }
    // the editor's viewport as it was drawn before "ab" was typed at the end of line 1
    val drawn = TextLayoutLine.viewport(TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
                                          .measure("one\ntwo\nthree", TextStyle(fontFamily = FontFamily.Monospace)), Density(1f))
    val context = ActionContext().put(CommonDataKeys.contextActions, actions[0]).put(CommonDataKeys.contextActions, actions[1])
      .put(CommonDataKeys.editorModel, model).put(FleetDataKeys.lastEditorEntity, editor).put(CommonDataKeys.editorViewport, drawn)
    db.read {
      context.put(CommonDataKeys.typedText, "ab").performAction(CommonTrigger.Typing)
      context.performAction(CommonTrigger.ArrowDown)
    }
    assertEquals(9L, db.read { editor.multiCaret.primaryCaret.offset }, "the caret in \"oneab\\ntwo\\nthree\"")
  }
}
