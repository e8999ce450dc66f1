package fleet.frontend.lang.indent

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.performImplDoNotUse
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.document.DocumentMetaContributor
import fleet.frontend.document.DocumentMetaContributorEntity
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.editor.actions.editorActions
import fleet.frontend.editor.editorconfig.FileAddressDocumentMetaKey
import fleet.frontend.lang.EditorLangActionId
import fleet.frontend.lang.langActions
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executor
import kotlin.test.Test
import kotlin.test.assertEquals

class TabThenTypingTest {
  @Test
  fun `a key typed right after Tab lands after the indent`() {
    val transactor = Transactor()
    // the frontend's scope, whose dispatched coroutines run only when the test lets them
    val held = ArrayDeque<Runnable>()
    val scope = PluginScope(FrontendPlugin, transactor + Executor { held += it }.asCoroutineDispatcher())
    val (editor, actions) = transactor.changeBlocking {
      new(DocumentMetaContributorEntity) {
        it[DocumentMetaContributorEntity.ContributorAttr] = DocumentMetaContributor {
          BoundedOpenMap.empty<DocumentMeta, Any>().assoc(FileAddressDocumentMetaKey, FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/Main.kt", Os.Linux)))
        }
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("fun f() {\n    \n}")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(14L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      ContributionScopeImpl(this, scope).run { langActions(); editorActions(scope) }
      editor to listOf(EditorLangActionId.IncreaseIndentation.id, EditorActionId.EnterText.id).map { entity(ActionEntity.identifierAttr, it)!!.action }
    }
    val context = ActionContext()
      .put(FleetDataKeys.editorEntity, editor)
      .put(FleetDataKeys.lastEditorEntity, editor)
      .put(CommonDataKeys.editorModel, editor.editorModel(scope, false))
      .put(CommonDataKeys.typedText, "v")
    // Tab, then 'v' at once, as the window's action manager performs them in the frontend's scope
    asOf(transactor.lastKnownDb) { actions.forEach { it.performImplDoNotUse(context, scope) } }
    runBlocking { transactor.changeAsync { }.await() }
    while (held.isNotEmpty()) held.removeFirst().run()
    runBlocking { transactor.changeAsync { }.await() }
    assertEquals("fun f() {\n        v\n}", asOf(transactor.lastKnownDb) { editor.document.text.toString() })
  }
}
