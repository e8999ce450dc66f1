package fleet.frontend.code.completion

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.insert
import andel.editor.setCaretAtOffset
import andel.text.Text
import com.jetbrains.rhizomedb.exists
import fleet.api.UserId
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.MultiCaretEntity
import fleet.common.document.SourcePosition
import fleet.common.document.asDocument
import andel.captureOffset
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.code.CodePlugin
import fleet.api.workspace.document.LanguageId
import fleet.frontend.editor.actions.TypingHookArgumentsProviderImpl
import fleet.frontend.editor.edit
import fleet.frontend.editor.components.SimpleEditorNotificationEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.waitFor
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class CompletionRightAfterTypingTest {
  // Ctrl+Space pressed while typing's auto-popup session still collected its items soft-restarts that session: the
  // restarted sub-session's first items replace the typing's one, which is deleted while its saga still collects. That
  // saga ended on the deleted sub-session as its own job failing, so the session's failsafe deleted the session, and
  // the list just shown, with it.
  @Test
  fun `Ctrl+Space while typing's completion collects keeps the restarted list`(): Unit = withEditor(
    autoPopupItems = Channel<CompletionEvent>().consumeAsFlow(), // typing's session still collects: nothing came yet
    items = flowOf(CompletionItem.Basic(UID.random(), setOf("edit"), null, null, null, null, null, false, emptySet(), 0, 0, 0L)),
  ) { editor ->
    scheduleCompletion(editor, smart = false, autoPopup = true, forceRestart = false, completionOffset = CompletionOffset.UseCaret)
    waitFor { getCompletionSession(editor)?.subSession != null }
    val session = getCompletionSession(editor)!!
    scheduleCompletion(editor, smart = false, autoPopup = false, forceRestart = true, completionOffset = CompletionOffset.UseCaret)
    waitFor { !session.exists() || session.subSession?.let { !it.autoPopup && it.showList } == true }
    withTimeoutOrNull(1000) { waitFor { !session.exists() } }
    assertTrue(session.exists() && session.subSession?.showList == true, "the restarted list is shown")
  }

  // Ctrl+Space pressed right after a typed key: the key's auto-popup (a saga the typing starts) reached the completion
  // queue after the Ctrl+Space, as each withEntities it went through first waited for its turn on the dispatcher; the
  // late auto-popup then replaced the Ctrl+Space session, and its empty result closed silently: no "No suggestions".
  @Test
  fun `Ctrl+Space right after a typed key says No suggestions`(): Unit = withEditor(flowOf(), flowOf()) { editor ->
    change { tryInvokePopupCompletion(findPluginScope(CodePlugin), editor, false, editor.document.asDocument().captureOffset(1L)) }
    launch { scheduleCompletion(editor, smart = false, autoPopup = false, forceRestart = true, completionOffset = CompletionOffset.UseCaret) }
    val hint = withTimeoutOrNull(2000) {
      waitFor { SimpleEditorNotificationEntity.all().any { it[SimpleEditorNotificationEntity.messageAttr] == "No suggestions" } }
    }
    assertTrue(hint != null, "No suggestions is shown")
  }

  // A key that allows no auto-popup (";") typed while the auto-popup of the letter before still waited for its items:
  // the waiting completion went on at its anchor, which follows the typing to after the ";", and listed every name
  // there, so the Enter typed next took its first row.
  @Test
  fun `a semicolon typed while the auto-popup waits leaves no list`(): Unit = withEditor(
    autoPopupItems = flowOf(CompletionItem.Basic(UID.random(), setOf("edit"), null, null, null, null, null, false, emptySet(), 0, 0, 0L)),
    items = flowOf(),
  ) { editor ->
    change {
      new(DocumentCodeProfileEntity) {
        it[DocumentCodeProfileEntity.documentAttr] = editor.document
        it[DocumentCodeProfileEntity.languageIdAttr] = LanguageId("c")
      }
      tryInvokePopupCompletion(findPluginScope(CodePlugin), editor, false, editor.document.asDocument().captureOffset(1L))
      editor.edit(this) { insert(1L, ";"); setCaretAtOffset(2L) }
      AutoPopupCompletionTypingHook().onTyping(TypingHookArgumentsProviderImpl(";", editor))
    }
    val shown = withTimeoutOrNull(1000) { waitFor { getCompletionSession(editor)?.subSession?.showList == true } }
    assertTrue(shown == null, "no list after the semicolon")
  }

  // Enter pressed while the auto-popup of the word before still waited, whose assist put a closing word after the caret
  // (shell's "fi" after "then"): the waiting completion went on at its anchor, which follows text put at it, behind that
  // word, and its list ("FILES") took the keys typed next, an Enter put FILES in.
  @Test
  fun `an Enter that puts a word after the caret while the auto-popup waits leaves no list`(): Unit = withEditor(
    autoPopupItems = flowOf(CompletionItem.Basic(UID.random(), setOf("FILES"), null, null, null, null, null, false, emptySet(), 0, 0, 0L)),
    items = flowOf(),
  ) { editor ->
    change {
      tryInvokePopupCompletion(findPluginScope(CodePlugin), editor, false, editor.document.asDocument().captureOffset(1L))
      editor.edit(this) { insert(1L, "\nfi"); insert(1L, "\n    "); setCaretAtOffset(6L) }
    }
    val shown = withTimeoutOrNull(1000) { waitFor { getCompletionSession(editor)?.subSession?.showList == true } }
    assertTrue(shown == null, "no list after the Enter")
  }

  /** Runs [body] with the code plugin loaded and an editor of "e", its caret at the end, completed by a contributor
   *  that gives [autoPopupItems] to the auto-popup and [items] to Ctrl+Space. */
  private fun withEditor(autoPopupItems: Flow<CompletionEvent>, items: Flow<CompletionEvent>,
                         body: suspend CoroutineScope.(EditorEntity) -> Unit): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(FrontendPlugin(), CodePlugin()))
    val contributor = object : LocalCompletionContributor {
      override suspend fun collectCompletionItems(editor: EditorEntity, initialOffsetAnchor: LocalAnchor, smart: Boolean,
                                                  autoPopup: Boolean): LocalCompletionResponse =
        LocalCompletionResponse(UID.random(), SourcePosition(editor.document, initialOffsetAnchor.offset), if (autoPopup) autoPopupItems else items)
    }
    val editor = change {
      new(LocalCompletionContributorHolder) {
        it[LocalCompletionContributorHolder.identifierAttr] = "test"
        it[LocalCompletionContributorHolder.contributorAttr] = contributor
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("e")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }.also { editor ->
        new(MultiCaretEntity) {
          val caret = Caret(CaretPosition(1L))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
          it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
        }
      }
    }
    body(editor)
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }
}
