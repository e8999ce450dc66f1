package fleet.plugins.vim.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.editor.MultiCaretData
import andel.intervals.Intervals
import andel.lines.LinesCache
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.state.mode.Mode
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import andel.editor.insertAtAllCarets
import elnovia.model.components.editor.clickAtOffset
import elnovia.model.CommonDataKeys
import elnovia.ui.events.HandlerScope
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.ScratchId
import fleet.common.document.createAnchor
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.user.UserEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.SimpleEditorNotificationEntity
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class VimKeysTypedRightAfterIAreInsertedTest {
  @Test
  fun `letters typed right after i are inserted, as with slow typing`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor() }
    // the keys come one right after the other, as the editor's input interceptor hands them on
    asOf(kernel.lastKnownDb) {
      val model = editor.editorModel(vimPluginScope(), false)
      val handler = HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model))
      "ihello".forEach { handler.handleKey(vimPluginScope(), "$it", FleetMutableVimEditor(model, null, null)) }
    }
    vimThread.submit {}.get()
    assertEquals("helloworld", asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    scope.cancel()
  }

  @Test
  fun `Esc leaves insert mode and closes the completion popup of the editor`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    // an open popup of the editor, as the completion list is one
    val popup = kernel.changeBlocking {
      val editor = fileEditor()
      new(SimpleEditorNotificationEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[EditorPopupEntity.anchorAttr] = createAnchor(editor.document, 0L)
        it[SimpleEditorNotificationEntity.messageAttr] = "v2"
      }
    }
    asOf(kernel.lastKnownDb) {
      val model = popup.editor.editorModel(vimPluginScope(), false)
      val handler = HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model))
      listOf("i", "<Esc>").forEach { handler.handleKey(vimPluginScope(), it, FleetMutableVimEditor(model, null, null)) }
    }
    vimThread.submit {}.get()
    kernel.changeBlocking { }
    assertEquals(Mode.NORMAL(), injector.vimState.mode)
    assertFalse(asOf(kernel.lastKnownDb) { popup.exists() })
    scope.cancel()
  }

  // the editor's find bar closes by the Cancel its Esc performs; Vim took Esc in Normal mode and did nothing with it
  @Test
  fun `Esc in Normal mode performs the editor's Cancel`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor() }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    var cancelled = 0
    val cancel = Action(identifier = ActionId("cancel"), defaultPresentation = ActionPresentation("cancel"), shortcuts = setOf(CommonTrigger.Cancel),
      presenter = Action.InternalPresenter { Action.InternalPerform.youDecide(ActionPresentation("cancel")) { cancelled++; Propagate.STOP } })
    asOf(kernel.lastKnownDb) {
      val model = editor.editorModel(vimPluginScope(), false)
      val context = ActionContext().put(CommonDataKeys.editorModel, model).put(CommonDataKeys.contextActions, cancel)
      HandlerScope(context).handleKey(vimPluginScope(), "<Esc>", FleetMutableVimEditor(model, null, null))
    }
    vimThread.submit {}.get()
    assertEquals(1, cancelled)
    scope.cancel()
  }

  // the click left the caret after "b"; x deleted nothing there and only put the caret on "b"
  @Test
  fun `x after a click past the end of a line deletes its last character`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor("ab\ncd") }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    // the editor's click (its SetCaret action) at the end of the first line
    runBlocking { asOf(kernel.lastKnownDb) { model.mutate { clickAtOffset(2L) } }.join() }
    asOf(kernel.lastKnownDb) { HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model)).handleKey(vimPluginScope(), "x", FleetMutableVimEditor(model, null, null)) }
    vimThread.submit {}.get()
    assertEquals("a\ncd", asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    scope.cancel()
  }

  // k after a click went to the first column: the caret's column was taken as the one recorded with no visual column
  @Test
  fun `k after a click keeps the clicked column`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor("abcd\nefgh") }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    runBlocking { asOf(kernel.lastKnownDb) { model.mutate { clickAtOffset(7L) } }.join() }
    asOf(kernel.lastKnownDb) { HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model)).handleKey(vimPluginScope(), "k", FleetMutableVimEditor(model, null, null)) }
    vimThread.submit {}.get()
    assertEquals(2L, asOf(kernel.lastKnownDb) { model.editor.multiCaret.primaryCaret.offset })
    scope.cancel()
  }

  // u after o, typed text and Esc took back the text and left the line that o had opened
  @Test
  fun `u after o and typed text takes back the opened line too`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor("ab\ncd") }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    listOf("o", "x", "<Esc>", "u").forEach { key ->
      asOf(kernel.lastKnownDb) { HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model).put(FleetDataKeys.lastEditorEntity, editor)).handleKey(vimPluginScope(), key, FleetMutableVimEditor(model, null, null)) }
      vimThread.submit {}.get()
    }
    // the undo is a change queued on the editor model: one queued after it has run when it has
    runBlocking { asOf(kernel.lastKnownDb) { model.mutate { } }.join() }
    assertEquals("ab\ncd", asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    scope.cancel()
  }

  // the click left the caret after "b", drawn there until the next key
  @Test
  fun `a click past the end of a line in Normal mode puts the caret on its last character`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking {
      enableVim()
      // a scratch's editor, which Vim drives as a file's
      fileEditor("ab\ncd").also { e ->
        new(ScratchDocumentEntity) { it[ScratchDocumentEntity.ScratchIdAttr] = ScratchId(UID.random()); it[ScratchDocumentEntity.DocumentAttr] = e.document; it[ScratchDocumentEntity.FallbackNameAttr] = "Untitled" }
        new(VimEditorComponentEntity) { it[EditorComponentEntity.editorAttr] = e; it[DocumentComponentEntity.documentAttr] = e.document }
      }
    }
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    runBlocking { asOf(kernel.lastKnownDb) { model.mutate { clickAtOffset(2L) } }.join() }
    assertEquals(1L, asOf(kernel.lastKnownDb) { model.editor.multiCaret.primaryCaret.offset })
    scope.cancel()
  }

  // each letter's caret went back onto it, so the next went before it: "mgs"
  @Test
  fun `letters typed into the commit message's editor in Normal mode stay in order`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    // a document of no file, as the commit message's, its editor with Vim's component as the frontend adds it
    val editor = kernel.changeBlocking {
      enableVim()
      fileEditor("").also { e -> new(VimEditorComponentEntity) { it[EditorComponentEntity.editorAttr] = e; it[DocumentComponentEntity.documentAttr] = e.document } }
    }
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    // the text input types each letter into its editor itself
    "msg".forEach { c -> runBlocking { asOf(kernel.lastKnownDb) { model.mutate { insertAtAllCarets("$c") } }.join() } }
    assertEquals("msg", asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    scope.cancel()
  }

  @Test
  fun `G goes to the last line of a file that ends with a line feed, not past it`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor("one\ntwo\nthree\n") }
    // the Vim thread still reads the database its last edit left, an earlier test's: it reads this kernel's, as at a start
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) {
      editor.editorModel(vimPluginScope(), false).also {
        HandlerScope(ActionContext().put(CommonDataKeys.editorModel, it)).handleKey(vimPluginScope(), "G", FleetMutableVimEditor(it, null, null))
      }
    }
    vimThread.submit {}.get()
    // the start of line 3, "three"
    assertEquals(8L, model.editor.multiCaret.primaryCaret.offset)
    scope.cancel()
  }
}

/** Vim emulation on, through the local settings. */
internal fun ChangeScope.enableVim() {
  val file = new(SharedSettingsFile) { it[SharedSettingsFile.locationAttr] = SettingsFileLocation.Local }
  new(FileSettingsPropertyEntity) {
    it[FileSettingsPropertyEntity.fileEntityAttr] = file
    it[FileSettingsPropertyEntity.idAttr] = UID.random() to vimEmulationEnabled.key
    it[FileSettingsPropertyEntity.indexAttr] = SettingsFileLocation.Local to vimEmulationEnabled.key
    it[FileSettingsPropertyEntity.keyAttr] = vimEmulationEnabled.key
    it[FileSettingsPropertyEntity.contextsAttr] = emptySet()
    it[FileSettingsPropertyEntity.valueAttr] = JsonPrimitive(true)
  }
}

/** A file's editor as the frontend opens it: document, caret (at caretOffset) and layout. */
internal fun ChangeScope.fileEditor(content: String = "world", caretOffset: Long = 0L): EditorEntity {
  val document = new(DocumentEntity) {
    it[DocumentEntity.textAttr] = Text.makeText(content)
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
    val caret = Caret(CaretPosition(caretOffset))
    it[MultiCaretEntity.editorAttr] = editor
    it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
    it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
  }
  new(EditorLayoutEntity) {
    it[EditorComponentEntity.editorAttr] = editor
    it[DocumentComponentEntity.documentAttr] = document
    it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
    it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
    it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
    it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
      Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
      Intervals.droppingCollapsed<Long, andel.lines.Fold>().empty(), false,
      Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
    it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
    it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
  }
  return editor
}
