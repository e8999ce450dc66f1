package fleet.frontend.code.completion

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.exists
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.MultiCaretEntity
import fleet.common.document.SourcePosition
import fleet.common.document.createAnchor
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.code.CodePlugin
import fleet.frontend.code.parameter.newParameterInfoState
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.waitFor
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertTrue

class CompletionKeepsParameterInfoTest {
  // The parameter info of a C call closed at the first argument typed after "(": the completion that typing starts
  // closed every other popup of the editor, the parameter info's too.
  @Test
  fun `completion started while typing a call's arguments leaves its parameter info open`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(FrontendPlugin(), CodePlugin()))
    val contributor = object : LocalCompletionContributor {
      override suspend fun collectCompletionItems(editor: EditorEntity, initialOffsetAnchor: LocalAnchor, smart: Boolean,
                                                  autoPopup: Boolean): LocalCompletionResponse =
        LocalCompletionResponse(UID.random(), SourcePosition(editor.document, initialOffsetAnchor.offset),
                                flowOf(CompletionItem.Basic(UID.random(), setOf("edge"), null, null, null, null, null, false, emptySet(), 0, 0, 0L)))
    }
    val (editor, parameterInfo) = change {
      new(LocalCompletionContributorHolder) {
        it[LocalCompletionContributorHolder.identifierAttr] = "test"
        it[LocalCompletionContributorHolder.contributorAttr] = contributor
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("f(e")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(3L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      // as the parameter info that typing "(" showed
      editor to newParameterInfoState(editor, null, listOf(ParameterInfoResult("f(int edge)")), createAnchor(document, 2L))
    }
    scheduleCompletion(editor, smart = false, autoPopup = true, forceRestart = false, completionOffset = CompletionOffset.UseCaret)
    waitFor { getCompletionSession(editor)?.subSession != null }
    assertTrue(parameterInfo.exists(), "the parameter info was closed by the completion")
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }
}
