package fleet.frontend.editor.actions

import andel.EditLog
import andel.AnchorStorage
import andel.editor.Editor
import andel.editor.MutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.editor.EditorModel
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.editor.asEditor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class TypingIntoDeletedEditorTest {
  @Test
  fun `a key typed into the view of an editor that its preview tab's replacement deleted is let through`() {
    val db = Database()
    val editor = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hello")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
    }
    // the model of the editor view that still has the focus while the file clicked next takes its preview tab
    val model = object : EditorModel {
      override val editor: Editor get() = editor.asEditor(false)
      override fun mutate(f: MutableEditor.() -> Unit): Job = error("no edit expected")
    }
    val pluginScope = PluginScope(FrontendPlugin, EmptyCoroutineContext)
    val typing = db.change {
      ContributionScopeImpl(this, pluginScope).editorActions(pluginScope)
      entity(ActionEntity.identifierAttr, EditorActionId.EnterText.id)!!.action
    }
    db.change { editor.delete() }
    val context = ActionContext()
      .put(CommonDataKeys.contextActions, typing)
      .put(CommonDataKeys.typedText, "p")
      .put(CommonDataKeys.editorModel, model)
    // (it threw EntityDoesNotExistException from the key's handling, which closed the window)
    assertEquals(Propagate.CONTINUE, db.read { context.performAction(CommonTrigger.Typing) })
  }
}
