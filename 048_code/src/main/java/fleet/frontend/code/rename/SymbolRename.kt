package fleet.frontend.code.rename

import andel.CapturedTextRange
import andel.text.TextRange
import andel.text.charSequence
import andel.undo.UndoGroupAttributes

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

import fleet.api.FileDescriptor
import fleet.api.RpcResult
import fleet.api.SymbolLocation
import fleet.api.codeinsight.GlobalDiff
import fleet.api.codeinsight.isEmpty
import fleet.api.workspace.document.UndoApi
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.createAnchor
import fleet.common.document.createSharedRangeMarker
import fleet.common.document.editors
import fleet.common.document.textRange
import fleet.common.document.timestamp
import fleet.common.services.singleService
import fleet.common.undo.service
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.editor.edit
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.multiCaretOrNull
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.frontend.user.currentUser
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.code.rename.RenameApi
import fleet.protocol.code.rename.RenameSession
import fleet.protocol.code.rename.RenameTarget
import fleet.rpc.client.RpcClientException
import fleet.util.UID

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext

import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.ui.components.createTextInputData

/** Mark of a session whose main input fold is not made yet (fold ids start at 1). */
private const val NO_RENAME_FOLD_ID: Long = -1L

/**
 * The editor's Rename (F2): a smart-mode action, which starts an inline rename of the identifier at the caret, and
 * without Smart Mode says that it is not available; it answers in the editor before the window's Rename Workspace.
 */
fun ContributionScope.renameActions() {
  actions(smartModeAction(
    identifier = ActionId("editor/rename"),
    perform = SymbolRenameStartRenameSessionActionClosure,
    defaultPresentation = ActionPresentation("Rename"),
    presenter = SymbolRenameStartRenameSessionActionClosure2,
    requirements = setOf(FleetDataKeys.editorEntity),
    aliases = setOf(CommonTrigger.Rename)))
}

/**
 * Runs the rename sessions that the current user starts ([startRenameSession] makes them in state INITIAL) and watches
 * the input folds that they show.
 */
fun ContributionScope.renameExtensions() {
  worker("rename sessions") {
    launchOnEachEntity(RenameNewSessionEntity) { sessionEntity ->
      if (sessionEntity.state == RenameSessionState.INITIAL && sessionEntity.initiator == currentUser()) {
        runRenameSession(sessionEntity, sessionEntity.initialEditor?.let { singleService(RenameApi, it) }?.api)
      }
    }
  }
  worker("rename input folds") {
    launchOnEachEntity(RenameInputFoldEntity, SymbolRenameRenameExtensionsClosure3x1())
  }
}

/**
 * A rename may start in an existing, writable editor that no rename session holds yet.
 */
fun EditorEntity?.renameCanBeStarted(): Boolean {
  val editor = this ?: return false
  if (!editor.exists() || !editor.document.writable) return false
  return entities(RenameNewSessionEntity.initialEditorAttr, editor).isEmpty()
}

/**
 * The identifier around the primary caret: the run of identifier characters that touches the
 * caret on either side; an empty range at the caret when there is none.
 */
internal fun renameLeafRangeAtCaret(editor: EditorEntity): TextRange? {
  val caret = editor.multiCaretOrNull?.primaryCaret ?: return null
  return renameIdentifierRangeAround(editor.document.text.charSequence(), caret.offset)
}

/** The run of identifier characters in [chars] that touches [offset] on either side. */
fun renameIdentifierRangeAround(chars: CharSequence, offset: Long): TextRange {
  var start = offset.coerceIn(0L, chars.length.toLong()).toInt()
  var end = start
  while (start > 0 && Character.isJavaIdentifierPart(chars[start - 1])) start--
  while (end < chars.length && Character.isJavaIdentifierPart(chars[end])) end++
  return TextRange(start.toLong(), end.toLong())
}

/**
 * Starts an inline rename of the identifier at the primary caret when [renameCanBeStarted] allows
 * it. [triggerOverload] asks to rename from a usage as well, [fromDirect] marks a rename started by
 * typing (auto-rename mode, where an empty identifier is allowed). [focusInput] is kept for the
 * callers; the input takes focus when the session shows it.
 */
suspend fun EditorEntity.startRenameIfAvailable(
  focusInput: Boolean = false,
  triggerOverload: Boolean = true,
  fromDirect: Boolean = false,
) {
  val editor = this
  if (!editor.renameCanBeStarted()) return
  val range = renameLeafRangeAtCaret(editor) ?: return
  if (range.start == range.end && !fromDirect) return
  val document = editor.document
  val text = document.text.charSequence().subSequence(range.start.toInt(), range.end.toInt()).toString()
  val captured = CapturedTextRange(document.timestamp, range)
  change(SymbolRenameStartRenameIfAvailableClosure2x1(
    editor = editor,
    invokeOnUsages = triggerOverload,
    autoRenameOnTypingMode = fromDirect,
    isDependentRename = false,
    initialLeafText = text,
    initialLeafRange = captured,
  ))
}

/**
 * Makes the rename session of [editor]: a shared session entity in state INITIAL that keeps the
 * identifier's range with a shared range marker. Returns null when the document changed since the
 * range was taken, since the range would no longer cover the identifier.
 */
fun ChangeScope.startRenameSession(
  editor: EditorEntity,
  invokeOnUsages: Boolean,
  autoRenameOnTypingMode: Boolean,
  isDependentRename: Boolean,
  initialLeafText: CharSequence,
  initialLeafRange: CapturedTextRange,
): RenameNewSessionEntity? {
  val document = editor.document
  if (document.timestamp != initialLeafRange.base) return null
  val user = currentUser()
  return shared {
    val marker = createSharedRangeMarker(document, initialLeafRange.range)
    new(RenameNewSessionEntity) {
      it[RenameNewSessionEntity.SessionIdAttr] = UID.random()
      it[RenameNewSessionEntity.InitiatorAttr] = user
      it[RenameNewSessionEntity.MainFoldIdAttr] = NO_RENAME_FOLD_ID
      it[RenameNewSessionEntity.stateAttr] = RenameSessionState.INITIAL
      it[RenameNewSessionEntity.initialEditorAttr] = editor
      it[RenameNewSessionEntity.InitialLeafTextAttr] = initialLeafText.toString()
      it[RenameNewSessionEntity.InvokeOnUsagesAttr] = invokeOnUsages
      it[RenameNewSessionEntity.AutoRenameOnTypingModeAttr] = autoRenameOnTypingMode
      it[RenameNewSessionEntity.AllowTargetSelectionAttr] = !autoRenameOnTypingMode
      it[RenameNewSessionEntity.IsDependentRenameAttr] = isDependentRename
      it[RenameNewSessionEntity.LeafRangeMarkerAttr] = marker
    }
  }
}

/**
 * Runs [sessionEntity] through the workspace's rename of [renameApi] (null where the editor's file has none): the
 * targets at the identifier's marker (TARGET_SEARCH, then TARGET_FOUND), the input over the identifier (the main
 * input fold, which takes the focus, its caret where the editor's caret stands in the identifier and the name selected
 * as the selectOnRename setting says) and over the other usages that the editors of the user show (on the same input);
 * then the user's verdict: confirmed, the workspace renames the target to the typed name and its changes are applied
 * (a name that the workspace refuses shows its reason and changes nothing); cancelled, the initial text stays over the
 * marker. A place where nothing can be renamed says so. The folds and the session go at the end.
 */
internal suspend fun runRenameSession(sessionEntity: RenameNewSessionEntity, renameApi: RenameApi?) {
  val editorEntity = sessionEntity.initialEditor
  val initialLeafMarker = sessionEntity.leafRangeMarker
  var createdSession: RenameSession? = null
  try {
    change { shared(SymbolRenameRunRenameSessionClosure3x1(sessionEntity)) }
    if (editorEntity == null) return
    if (renameApi == null) return showRenameNotification(editorEntity, "Rename is not available here")
    val session = renameApi.createRenameSession().also { createdSession = it }
    val locationAtRangeMarker = SourcePosition(editorEntity.document) { initialLeafMarker.textRange.start }
    val foundTargets = runOrShowDialogIfIndexing("Rename", SymbolRenameRunRenameSessionFoundTargetsClosure4x1x2(session, locationAtRangeMarker, sessionEntity))
                       ?: return
    val renameTarget = when (foundTargets) {
      is RpcResult.Failure -> return showRenameNotification(editorEntity, foundTargets.error)
      is RpcResult.Success -> foundTargets.value.firstOrNull() ?: return showRenameNotification(editorEntity, "This element cannot be renamed")
    }
    change { shared(SymbolRenameRunRenameSessionClosure9x1(sessionEntity)) }
    val selectAll = editorEntity.document.querySettingsKey(RenameSettingKeys.selectOnRename)
    val inputEntity = change {
      val textInput = createTextInputData(sessionEntity.initialLeafText, selectAll = true)
      val inputEntity = new(RenameInputTextEntity) {
        it[RenameInputTextEntity.SessionAttr] = sessionEntity
        it[RenameInputTextEntity.valueAttr] = textInput.copy(editor = textInput.editor.mutate(
          SymbolRenameRunRenameSessionInputEntityClosure8x1x1x1(textInput, editorEntity, initialLeafMarker, selectAll, sessionEntity)))
      }
      val mainFold = newRenameInputFold(sessionEntity, editorEntity, initialLeafMarker.textRange, inputEntity, true,
                                        createAnchor(editorEntity.document, editorEntity.multiCaret.primaryCaret.offset))
      shared { sessionEntity[RenameNewSessionEntity.MainFoldIdAttr] = mainFold.foldId }
      inputEntity
    }
    runFoldUsagesRefs(session, renameTarget, sessionEntity, inputEntity)
    val verdict = waitForNotNull { sessionEntity.verdict }
    val newName = inputEntity.value.content
    if (verdict == RenameSessionUserVerdict.CONFIRM && newName != sessionEntity.initialLeafText) {
      val globalDiff = session.rename(renameTarget.id, newName)
      // (the session stays until its changes are applied: this run ends when it goes)
      change { takeOffInputFolds(sessionEntity) }
      applyRenameDiff(globalDiff)
    }
    else if (verdict == RenameSessionUserVerdict.CANCEL) change {
      val range = initialLeafMarker.textRange
      if (editorEntity.document.text.charSequence().subSequence(range.start.toInt(), range.end.toInt()).toString() != sessionEntity.initialLeafText)
        editorEntity.edit(this, f = SymbolRenameRunRenameSessionClosure8x1(initialLeafMarker, sessionEntity))
    }
  }
  catch (e: RpcClientException) {
    // what the workspace said (a language server's refusal of the new name), without the class of its failure
    editorEntity?.let { showRenameNotification(it, e.message.orEmpty().removePrefix("${e.remoteClassName}: ")) }
  }
  finally {
    withContext(NonCancellable) {
      createdSession?.let { runCatching { it.clientDispose() } }
      change { if (sessionEntity.exists()) finishRenameSession(sessionEntity) }
    }
  }
}

/**
 * Shows the input of [sessionEntity] ([inputEntity]) over the usages of [renameTarget] that [createdSession] finds, in
 * the editors of the session's user that show them, but where an input of the session stands already (the main fold).
 */
private suspend fun runFoldUsagesRefs(createdSession: RenameSession, renameTarget: RenameTarget, sessionEntity: RenameNewSessionEntity,
                                      inputEntity: RenameInputTextEntity) {
  val rawFlow = SymbolRenameRunFoldUsagesRefsRawFlowInvokeSuspendInlinedFilterClosure1x1(
    SymbolRenameRunFoldUsagesRefsRawFlowInvokeSuspendInlinedMapClosure1x1(createdSession.getRenamedUsages(renameTarget.id)), renameTarget)
  val locations = rawFlow.toList().filterIsInstance<SymbolLocation>()
  change {
    for (location in locations) {
      val document = when (val file = location.fileDescriptor) {
        is FileDescriptor.Address -> entity(DocumentFileEntity.fileAddressAttr, file.fileAddress)?.document
        is FileDescriptor.Document -> file.documentId.byUidOrNull<DocumentEntity>()
      } ?: continue
      for (editor in document.editors) {
        val layout = editor.layout ?: continue
        if (editor.user != sessionEntity.initiator || layout.editorMarkup.folds.query(location.range.start, location.range.end).any { it.data is RenameInputFold }) continue
        newRenameInputFold(sessionEntity, editor, location.range, inputEntity, false, createAnchor(document, editor.multiCaret.primaryCaret.offset))
      }
    }
  }
}

/** Takes the input folds of [sessionEntity] off their editors. */
private fun ChangeScope.takeOffInputFolds(sessionEntity: RenameNewSessionEntity) {
  for (foldEntity in entities(RenameInputFoldEntity.SessionAttr, sessionEntity)) {
    val layout = foldEntity.editor.layout ?: continue
    layout.editorMarkup.folds.findById(foldEntity.foldId)?.let { layout.toggleFolds(this, emptyList(), listOf(it)) }
  }
}

/** Takes the input folds of [sessionEntity] off their editors, and deletes its input and the session. */
private fun ChangeScope.finishRenameSession(sessionEntity: RenameNewSessionEntity) {
  takeOffInputFolds(sessionEntity)
  entity(RenameInputTextEntity.SessionAttr, sessionEntity)?.let { delete(it) }
  shared { delete(sessionEntity) }
}

/** Applies the changes of a rename through the workspace's undo, as one step to undo. */
private suspend fun applyRenameDiff(globalDiff: GlobalDiff) {
  if (globalDiff.isEmpty()) return
  val api = service(UndoApi)?.api ?: return RenameSessionEntity.logger.warn { "No undo service; the rename is not applied" }
  api.applyDiff(deprecatedUid(currentUser()), globalDiff, UndoGroupAttributes.empty().with(UndoGroupAttributes.description, "Rename")).collect { event ->
    when (event) {
      is UndoApi.GlobalUndoEvent.Problem -> RenameSessionEntity.logger.warn { "Rename: ${event.description}" }
      is UndoApi.GlobalUndoEvent.Failed -> RenameSessionEntity.logger.warn { "Rename failed: ${event.description ?: ""}" }
      is UndoApi.GlobalUndoEvent.Started -> Unit
    }
  }
}

private suspend fun showRenameNotification(editor: EditorEntity, text: String) {
  change { if (editor.exists()) showEditorNotification(editor, editor.multiCaret.primaryCaret.offset, null, text) }
}
