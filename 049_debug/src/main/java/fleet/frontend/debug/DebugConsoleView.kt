/*
 * Keeps a debugger console in the entity database and renders it. The console holds one notebook
 * per run node, found or created by an id made from the node's title and working directory. When
 * the active stack frame changes, the notebook gets a fresh writable code-fragment prompt document
 * tied to that frame, plus an output note if it has none. Program text is appended to the
 * notebook's last note. An entered expression runs a saga that makes a note, evaluates it through
 * `retry` and records the result, updating the note input state on each exit path. Rendering shows
 * either a placeholder or a row of notebooks, where each note's output becomes a small tree with
 * an elapsed-time footer, and a per-notebook menu whose run and debug actions are enabled from the
 * session's state.
 */
package fleet.frontend.debug

import andel.AnchorStorage
import andel.editor.CaretPosition
import andel.text.Text
import andel.text.charSequence
import andel.text.insertOperation
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.api.SourcePosition
import fleet.api.codeinsight.DebugProtocolIcons
import fleet.api.workspace.DocumentLocation
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugConsoleDocumentEntity
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.DebugVariableEntityPointer
import fleet.common.debug.debugConsoleMediaType
import fleet.common.debug.debugSession
import fleet.common.debug.suspension
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.document.createScratch
import fleet.common.document.location
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.processInfoEntity
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.common.util.fileAddress
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.createEditor
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.asCodeFragment
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import kotlin.reflect.KMutableProperty1
import fleet.frontend.navigation.viewType
import fleet.frontend.run.api.runConfigFromUniqueContext
import fleet.frontend.run.api.runNodeFromUniqueContext
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.frontend.ui.triggers.RunActionId
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.launchOnEachEntity
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.navigation.common.api.ViewTypeId
import fleet.protocol.debug.DebugDocumentInfo
import fleet.protocol.debug.DebugExpressionId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.protocol.debug.EvaluationMode
import fleet.protocol.debug.TextFragments
import fleet.protocol.debug.withDebugDocumentInfo
import fleet.rpc.core.retry
import fleet.util.UID
import fleet.util.logging.KLogger
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.ActionContext
import elnovia.model.Theme
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.tree.TreeItem
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.readNonReactive
import elnovia.sideEffect
import elnovia.model.components.expand
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope
import kotlin.time.Duration

/**
 * Created on first use through the lazy delegate; in this file it only emits trace and warn
 * messages.
 */
private val debugConsoleLogger: KLogger by lazy(DebugConsoleViewLoggerClosure2)

/**
 * Title passed to the empty-view placeholder when no notebooks exist.
 */
private const val DebuggerConsoleName = "Debugger Console"

/**
 * The view carries no per-instance state, so it is keyed by `Unit` and serialized with
 * `Unit.serializer()`; `selectNotebookInDebugConsole` uses the same id to find the last focused
 * console view.
 */
private val DebuggerConsoleViewTypeId = ViewTypeId<Unit>("debugger-console")

/**
 * Registers the console view type and two background workers; the first worker launches its
 * closure for each `DebugConsoleEntity`.
 */
fun ContributionScope.registerDebugConsole() {
  viewType(
    DebuggerConsoleViewTypeId,
    Unit.serializer(),
    DebugConsoleViewRegisterDebugConsoleClosure
  )
  worker("create debug console notebooks") {
    DebugConsoleEntity.launchOnEachEntity(DebugConsoleViewRegisterDebugConsoleClosure2x1())
  }
  worker("append RunNodeEntity output to notes",
    DebugConsoleViewRegisterDebugConsoleClosure3()
  )
}

/**
 * Runs as one `change`, so the new active frame, the prompt document swap and any new output note
 * are committed together. When the frame has no source position, only `activeFrameAttr` is updated
 * and the old prompt document stays in place.
 */
suspend fun NotebookEntity.onActiveDebugFrameUpdated(
  newActiveFrame: ActiveDebugFrameEntity,
  debugSessionEntity: DebugSessionEntity,
) {
  // Alias needed because inside `change` the receiver `this` is the change scope, not the
  // notebook.
  val notebook = this@onActiveDebugFrameUpdated
  change {
    set(notebook, NotebookEntity.activeFrameAttr, newActiveFrame)
    // Captured before the attribute is overwritten, so the old document can be deleted after the
    // new one is attached.
    val oldPromptDocument = notebook.promptDocument
    newActiveFrame.activeFrame.position?.let { position ->
      val debugDocumentInfo = DebugDocumentInfo(
        debugSessionEntity.debugSessionId,
        newActiveFrame.activeFrame.debugStackFrameId,
        DebugExpressionId(UID.random()),
        EvaluationMode.CODE_FRAGMENT,
      )
      // Carries the text already typed into the prompt over to the new frame's document; without a
      // prompt document, the new one starts empty.
      val promptDocument = notebook.promptDocument?.text ?: Text.fromString("")
      // Can return null when the position's file has no document entity or no location; the prompt
      // attribute then becomes null and `getPromptDocument` falls back to the scratch document.
      val imaginaryDocument = createImaginaryDocumentAndEditor(
        position,
        debugDocumentInfo,
        debugSessionEntity,
        promptDocument,
      )
      set(notebook, NotebookEntity.promptDocumentAttr, imaginaryDocument)
      // Deleted only after the new prompt document is set, so the notebook never points at a
      // deleted document.
      oldPromptDocument?.let { delete(it) }
      // The program's output goes to the last note: one is made while a frame is there to make it for, as the output
      // that comes once the program runs on (after its last stop) finds none
      if (notebook.lastNote == null) {
        set(notebook, NotebookEntity.lastNoteAttr, createNewNoteEntity(newActiveFrame.activeFrame, position, debugSessionEntity, "", notebook, debugSessionEntity)
          .also { set(it, NoteEntity.isInputHiddenAttr, true) })
      }
    }
  }
}

// Falls back to the scratch document while the notebook has no prompt document yet.
internal fun NotebookEntity.getPromptDocument(): DocumentEntity {
  return this.promptDocument ?: this.promptScratchDocument.document
}

/**
 * Appends `text` to the end of the notebook's last note. With no last note, it suspends until an
 * active frame appears and creates a hidden-input note for it. If that frame has no source
 * position, the function returns and the text is dropped.
 */
internal suspend fun NotebookEntity.appendTextToRunningNoteEntity(text: String) {
  val lastNoteEntity = this.lastNote
    ?: run {
      // Suspends the caller, possibly indefinitely, while the notebook has no active frame.
      val debugFrameEntity = waitForNotNull {
        activeFrame
      }
      val position = debugFrameEntity.activeFrame.position
        ?: return // can not create imaginary document
      // Creating the note and recording it as `lastNote` share one transaction, so a concurrent
      // caller sees either both or neither.
      change {
        val lastNote = createNewNoteEntity(
          activeFrame = debugFrameEntity.activeFrame,
          position = position,
          session = debugFrameEntity.viewSessionKey.second as DebugSessionEntity,
          expression = "",
          notebookEntity = this@appendTextToRunningNoteEntity,
          debugSessionEntity = debugFrameEntity.viewSessionKey.second as DebugSessionEntity,
        ).also { noteEntity ->
          set(noteEntity, NoteEntity.isInputHiddenAttr, true)
        }
        set(this@appendTextToRunningNoteEntity, NotebookEntity.lastNoteAttr, lastNote)
        lastNote
      }
    }
  // A separate transaction from the note creation above; the insert offset is the current length,
  // so for "ab\n" (3 chars) appending "c" inserts at 3 and gives "ab\nc".
  change {
    // append output to text
    set(lastNoteEntity, NoteEntity.textAttr, lastNoteEntity.text.let { currentText ->
      val view = currentText.mutableView()
      view.edit(
        currentText.view().insertOperation(
          currentText.charCount.toInt(),
          text
        )
      )
      view.text()
    })
  }
}

/**
 * Looks the notebook up by id inside one `change`. If it exists, its notebook is rebound to this
 * run node, so a new run with the same title and directory reuses the old notes; its parent
 * console is left unchanged. Otherwise it creates a notebook owned by this console with a fresh
 * "debugger_note" scratch prompt.
 */
internal suspend fun DebugConsoleEntity.getOrCreateDebugNotebook(runNodeEntity: RunNodeEntity): DebugConsoleNotebookEntity {
  return change {
    DebugConsoleNotebookEntity.notebookIdAttr.entity(runNodeEntity.getDebugConsoleNotebookId())
      ?.also { debugConsoleNotebookEntity ->
        set(debugConsoleNotebookEntity.notebook, NotebookEntity.runNodeEntityAttr, runNodeEntity)
      }
    ?: new(DebugConsoleNotebookEntity) {
      set(DebugConsoleNotebookEntity.notebookIdAttr, runNodeEntity.getDebugConsoleNotebookId())
      set(DebugConsoleNotebookEntity.parentAttr, this@getOrCreateDebugNotebook)
      set(
        DebugConsoleNotebookEntity.notebookAttr, new(NotebookEntity) {
          set(NotebookEntity.runNodeEntityAttr, runNodeEntity)
          set(NotebookEntity.promptScratchDocumentAttr, createScratch("", "debugger_note"))
        }
      )
    }
  }
}

/**
 * Checks `exists()` first so a deleted run node yields null instead of having its attributes read.
 */
internal fun RunNodeEntity.findDebugNotebook(): DebugConsoleNotebookEntity? =
  if (exists())
    DebugConsoleNotebookEntity.notebookIdAttr.entity(getDebugConsoleNotebookId())
  else null

/**
 * The id is the title plus the working directory text. Without process info, the nullable
 * `toString()` gives "null", so all such runs with the same title share one notebook.
 */
internal fun RunNodeEntity.getDebugConsoleNotebookId() =
  DebugConsoleNotebookId(
    title,
    processInfoEntity?.workingDirectory.toString(),
  )

/**
 * An empty memoized notebook list shows the terminal-icon placeholder; otherwise the notebooks are
 * laid out in a row on the tool background colour.
 */
@Composable
internal fun ElnoviaContext.renderDebugConsoleView(
  debugConsoleEntity: DebugConsoleEntity,
) {
  val debugNotebooks = memo(DebugConsoleViewRenderDebugConsoleViewDebugNotebooksClosure)
  when {
    debugNotebooks.isEmpty() -> {
      renderEmptyDebugView(
        IconKeys.terminal,
        DebuggerConsoleName,
      )
    }

    else -> {
      Row(
        modifier = Modifier.background(theme[ThemeKeys.toolBackground]),
        content = DebugConsoleViewRenderDebugConsoleViewClosure(debugConsoleEntity, debugNotebooks)
      )
    }
  }
}

/**
 * Finds views of the debug view type in the last focused window and takes the first whose user
 * entity is a `DebugViewEntity`. With such a view, it returns the notebook of that view's selected
 * run node, or null if none matches; there is no fallback to the first notebook in that case.
 */
internal fun findNotebookToSelect(debugNotebooks: Iterable<DebugConsoleNotebookEntity>): DebugConsoleNotebookEntity? {
  // No debug view means that active run configs does not exist or they do not have debug sessions/nodes,
  // so we will show the first debug console in the list.
  val debugViewEntity = ViewTypeEntity.byId(debugViewTypeId)
    ?.lookup(DebugConsoleViewFindNotebookToSelectDebugViewEntityClosure as KMutableProperty1<ViewEntity<*>, ViewTypeEntity<DebugViewLocation>>)
    ?.filter { it.window() == lastFocusedWindow() }
    ?.firstNotNullOfOrNull { it.userEntity as? DebugViewEntity }
  if (debugViewEntity != null) {
    val selectedProcessInDebugView = debugViewEntity.selectedRunNode
    return debugNotebooks.firstOrNull { it.notebook.runNodeEntity == selectedProcessInDebugView }
  }
  // if no debug view then just select the first process
  return debugNotebooks.firstOrNull()
}

/**
 * A notebook without a run node is only logged at trace level and still rendered; the content
 * closure receives the nullable run node.
 */
@Composable
fun ElnoviaContext.renderProcessNotebook(notebookEntity: NotebookEntity) {
  val runNodeEntity = notebookEntity.runNodeEntity
  if (runNodeEntity == null) {
    debugConsoleLogger.trace { "No run node for debug notebook: ${notebookEntity.eid}" }
  }
  debugConsoleLogger.trace { "Redraw notebook '${notebookEntity.eid}' for runNode(${runNodeEntity?.title}, uid=${runNodeEntity?.deprecatedUid()})" }
  Column(modifier = Modifier.fillMaxWidth(),
    isVisible = true
  ) {
    Box(
      modifier = Modifier.focusGroup(),
      isVisible = true,
      content = DebugConsoleViewRenderProcessNotebookClosure3x1(notebookEntity, runNodeEntity)
    )
  }
}

@Composable
internal fun ColumnScope.renderEvaluationOutputFn(
  noteEntity: NoteEntity,
  onEvaluateClick: (HandlerScope) -> Unit
) {
  // The column scope handed in by the notebook's Column is that view context too.
  with(this as ElnoviaContext) {
    // The variable pointer holds the evaluation result; null means the note has only text output.
    val lastPointer = noteEntity.debugVariablePointer
    val variableTreeItem = let {
      val variablePointerEntity = lastPointer
      if (variablePointerEntity == null)
        null
      else {
        // A missing filter lets every variable through; a filter that rejects the pointer hides
        // the variable item.
        val variableFilter = noteEntity.parent.variableFilter
        if (variableFilter == null || variableFilter(variablePointerEntity)) {
          variablePointerEntity.toTreeItem(onEvaluateClick = onEvaluateClick)
        } else
          null
      }
    }

    // Text item is built only when the note has output text (`charCount` is a Long).
    val textTreeItem = if (noteEntity.text.charCount != 0L) {
      val view = noteEntity.text.view().charSequence()
      // Drops exactly one trailing newline: "x = 1\n" (6 chars) gives end 5 and shows "x = 1",
      // while "a\n\n" still shows "a\n".
      val end = view.toChar - if (view.endsWith("\n")) 1 else 0
      val textToDisplay = view.text(0, end.toInt())
      // Key and `uiKey` are derived from the note's eid plus "#text", so text items of different
      // notes never collide.
      TreeItem(
        key = "${noteEntity.eid}#text",
        item = Unit,
        uiKey = "${noteEntity.eid}#text",
        isRoot = false,
        speedSearchText = textToDisplay,
        render = DebugConsoleViewRenderEvaluationOutputFnTextTreeItemClosure(textToDisplay),
      )
    } else null

    // Tree state is stored durably per note under a fixed name, so expansions survive
    // recomposition.
    val treeStateCell = durableState(noteEntity, "debug note tree state", DebugConsoleViewRenderEvaluationOutputFnTreeStateCellClosure)

    // A fresh action context each composition, passed to the root's `onExpand` when it is
    // auto-expanded.
    val actionContext = ActionContext()

    // A lone variable result becomes the tree root itself and is opened automatically. Otherwise a
    // hidden, always-expanded, unselectable "root" wraps the text item and the variable item.
    val rootTreeItem = if (variableTreeItem != null && textTreeItem == null) {
      expandIfNeeded(
        variableTreeItem,
        treeStateCell,
        actionContext
      )
      variableTreeItem
    } else {
      TreeItem(
        key = "root",
        item = Unit,
        uiKey = "root",
        isRoot = true,
        alwaysExpanded = true,
        selectable = false,
        children = DebugConsoleViewRenderEvaluationOutputFnRootTreeItemClosure2(textTreeItem, variableTreeItem),
        render = DebugConsoleViewRenderEvaluationOutputFnRootTreeItemClosure3,
      )
    }
    // With `rootVisible = false`, only the root's children or, for a lone variable, its children
    // show; speed search uses the text given to each item.
    val treeModel = treeModel(
      rootTreeItem,
      TreeViewOptions(
        rootVisible = false,
        showRootHandles = false,
        speedSearchOptions = SpeedSearchOptions.Default(),
      ),
      treeStateCell,
      DebugConsoleViewRenderEvaluationOutputFnTreeModelClosure,
      onConfirm = onConfirmDebugVariableTree(LocalPluginScope.current),
    )

    val lastVariablePointerEntity = noteEntity.debugVariablePointer
    val patchedTheme: Theme = memo(DebugConsoleViewRenderEvaluationOutputFnPatchedThemeClosure(lastVariablePointerEntity))
    CompositionLocalProvider(
      LocalTheme provides patchedTheme,
      content = DebugConsoleViewRenderEvaluationOutputFnClosure(treeModel)
    )
    // The footer with elapsed time appears only for notes with a variable result; text-only output
    // has none.
    if (lastVariablePointerEntity != null) {
      outputFooter(lastVariablePointerEntity, onEvaluateClick = onEvaluateClick)
    }
  }
}

/**
 * Opens [treeItem], the single root of a note's output tree, once it shows: a root that has children gets them fetched
 * (its onExpand, run with [actionContext]) and its path expanded in [treeStateCell]; a root already open stays as it is.
 */
@Composable
private fun ElnoviaContext.expandIfNeeded(treeItem: TreeItem<Any>, treeStateCell: StateCell<TreeState>, actionContext: ActionContext) {
  val context = this
  sideEffect(treeItem.key) {
    val path = TreePath(treeItem.key, null)
    // Non-expandable roots and roots whose path is already expanded are skipped. The item's
    // `onExpand` runs before its path is marked expanded.
    if (treeItem.expandable && path !in treeStateCell.readNonReactive().expansions) {
      treeItem.onExpand?.invoke(context, actionContext)
      treeStateCell.update { it.expand(path) }
    }
  }
}

/**
 * Strips the leading name fragment and then the separator fragment from the presentation. For
 * fragments ["x", " = ", "42"], name "x" and separator " = ", `startOffset` reaches 2 and only
 * ["42"] remains. The separator is compared at `startOffset`, so when the name does not match, the
 * separator must be the first fragment.
 */
private fun DebugVariableEntityPointer.toTreeItem(onEvaluateClick: (HandlerScope) -> Unit): TreeItem<Any>? {
  val presentation = presentation
  // Remove name and separator from text fragments
  val textFragments = presentation.textFragments.fragments
  var startOffset = 0
  if (presentation.name == textFragments.firstOrNull()?.text) startOffset++
  if (presentation.separator != null && presentation.separator == textFragments.getOrNull(startOffset)?.text) startOffset++
  val patchedPresentation = presentation.copy(
    name = null,
    icon = null,
    separator = null,
    textFragments = TextFragments(
      textFragments.subList(startOffset, textFragments.size)
    )
  )
  // Returns null, and so shows no variable item, when there is no value, type or hint and no
  // children; the children and hint checks read the unpatched presentation.
  return if (patchedPresentation.value.isNullOrEmpty() && patchedPresentation.variableType.isNullOrEmpty() && !presentation.hasChildren && presentation.hint.isNullOrEmpty())
    null
  else
    toTreeItem(detachedVariablePresentation = patchedPresentation, unavailableChildrenItems = {
      listOf(
        unavailableDetachedDebugChildrenItem(onEvaluateClick)
      )
    })
}

/**
 * Elapsed time is read from the pointer outside the boundary; the row closure gets it and the
 * re-evaluate handler.
 */
@Composable
private fun ElnoviaContext.outputFooter(variablePointerEntity: DebugVariableEntityPointer, onEvaluateClick: (HandlerScope) -> Unit) {
  val elapsedTimeMs = variablePointerEntity.elapsedTimeMs
  boundary {
    Row(content = DebugConsoleViewOutputFooterClosure1x1(elapsedTimeMs, onEvaluateClick))
  }
}

/**
 * Kotlin's `Duration.toString()` prints "0s" only for zero, so only an exactly zero duration reads
 * "<1ms"; 250 microseconds still prints "250us".
 */
internal fun Duration.asString(): String {
  return toString().let { showString ->
    if (showString == "0s")
      "<1ms"
    else
      showString
  }
}

/**
 * Evaluates `expression` in the notebook's active frame. It returns at once, after updating the
 * input state, when there is no active frame or the session is not suspended. The evaluation
 * itself runs later in a saga, so this handler returns before the result exists.
 */
internal fun HandlerScope.onNoteInput(
  pluginScope: PluginScope,
  notebookEntity: NotebookEntity,
  note: NoteEntity? = null,
  noteInputState: StateCell<NoteInputState?>,
  scrollStateCell: StateCell<ScrollState>? = null,
  expression: String,
) {
  val debugFrameEntity = notebookEntity.activeFrame
  if (debugFrameEntity == null) {
    debugConsoleLogger.warn { "Can not evaluate expression: no active frame." }
    noteInputState.update(DebugConsoleViewOnNoteInputClosure2)
    return
  }
  // A session in the action context, as set by the menu items, takes precedence over the frame's
  // own session.
  val debugSession =
      actionContext[InternalDebugDataKeys.session] ?: (debugFrameEntity.viewSessionKey.second as DebugSessionEntity)
  // The suspension is captured now, and the saga evaluates against this value even if the session
  // resumes meanwhile.
  val suspension = debugSession.suspension
  if (suspension == null) {
    debugConsoleLogger.warn { "Can not evaluate expression: no suspension." }
    noteInputState.update(DebugConsoleViewOnNoteInputClosure4)
    return
  }

  // Also captured before the saga, so the note and the evaluation use the frame that was active at
  // input time.
  val activeDebugStackFrameEntity = debugFrameEntity.activeFrame
  pluginScope.saga(debugFrameEntity) {
    // The note is created or updated in its own transaction before the evaluation, so it exists
    // while the call is pending.
    val noteEntity = change(
      DebugConsoleViewOnNoteInputNoteEntityClosure5x1(note, notebookEntity, activeDebugStackFrameEntity, debugSession, expression)
    )
    // A null result means the evaluation could not be performed; the note then stays without a
    // result and only the input state is updated.
    val rpcResult = retry(
      DebugConsoleViewOnNoteInputEvaluateResultClosure5x1(suspension, activeDebugStackFrameEntity, expression)
    )
    if (rpcResult == null) {
      debugConsoleLogger.warn { "Can not evaluate text: rpc service is not ready." }
      noteInputState.update(DebugConsoleViewOnNoteInputClosure5x2)
      return@saga
    }
    // Result recording and the final input-state update happen only on the success path.
    change(
      DebugConsoleViewOnNoteInputClosure5x3(
        rpcResult,
        expression,
        activeDebugStackFrameEntity,
        noteEntity,
        notebookEntity,
        pluginScope,
        scrollStateCell
      )
    )
    noteInputState.update(DebugConsoleViewOnNoteInputClosure5x4)
  }
}

/**
 * Builds a synthetic variable with a random id, the given name and value, the watch icon and ": "
 * as separator. It marks its children state `FetchFailed(value)` for errors, so the value doubles
 * as the failure message, or `Fetched` otherwise.
 */
internal fun ChangeScope.createDebugVariableEntityWithText(
  name: String,
  value: String,
  isError: Boolean,
  debugStackFrameEntity: DebugStackFrameEntity,
): DebugVariableEntity {
  val variable = DebugVariable(
    DebugVariableId(UID.random()),
    0,
    null,
    DebugVariablePresentation(
      name,
      value,
      null,
      DebugProtocolIcons.watch,
      ": ",
      false,
    )
  )
  return this.DebugVariableEntity(debugStackFrameEntity, variable, debugStackFrameEntity).also { defaultVariableEntity ->
    set(
      defaultVariableEntity, DebugEntity.childrenSyncStateAttr,
      if (isError) ChildrenSyncState.FetchFailed(value) else ChildrenSyncState.Fetched
    )
  }
}

/**
 * Creates a note with a wall-clock millisecond timestamp, a visible input showing `expression`,
 * empty output text and no result pointer. `session` supplies the ids in the document info, while
 * `debugSessionEntity` is linked to the console document; the callers shown pass the same session
 * for both.
 */
internal fun ChangeScope.createNewNoteEntity(
  activeFrame: DebugStackFrameEntity,
  position: SourcePosition,
  session: DebugSessionEntity,
  expression: String,
  notebookEntity: NotebookEntity,
  debugSessionEntity: DebugSessionEntity,
): NoteEntity {
  val timestamp = System.currentTimeMillis()
  // May be null when the frame's file has no document or location, leaving the note without a
  // prompt document.
  val promptDocumentEntity = createImaginaryDocumentAndEditor(
    position = position,
    debugInfo = DebugDocumentInfo(
      session.debugSessionId,
      activeFrame.debugStackFrameId,
      DebugExpressionId(UID.random()),
      EvaluationMode.CODE_FRAGMENT
    ),
    debugSessionEntity = debugSessionEntity,
    text = Text.fromString(expression)
  )
  val newNote = new(NoteEntity) {
    set(NoteEntity.timestampAttr, timestamp)
    set(NoteEntity.parentAttr, notebookEntity)
    set(NoteEntity.documentAttr, promptDocumentEntity)
    set(NoteEntity.isInputHiddenAttr, false)
    set(NoteEntity.textAttr, Text.fromString(""))
    set(NoteEntity.debugVariablePointerAttr, null)
  }
  return newNote
}

/**
 * Returns null unless the position has a file address whose document entity has a location.
 * Otherwise, in the shared scope, it creates a writable document holding `text` with an empty edit
 * log and empty anchors, links its uid to the session, and gives it a code-fragment location
 * carrying the debug info with the console media type. Only then is an editor opened on it.
 */
private fun ChangeScope.createImaginaryDocumentAndEditor(
  position: SourcePosition,
  debugInfo: DebugDocumentInfo,
  debugSessionEntity: DebugSessionEntity,
  text: Text,
): DocumentEntity? {
  val oldDocument = position.fileAddress?.let { fileAddress ->
    DocumentFileEntity.fileAddressAttr.entity(fileAddress)?.document
  }
  return oldDocument?.let { document ->
    document.location?.let { old ->
      val newLocation = DocumentLocation(old.fileAddress, true).withDebugDocumentInfo(debugInfo).asCodeFragment()
      shared {
        val desiredSharedChangeScope = this
        val documentEntity = desiredSharedChangeScope.new(DocumentEntity) {
          set(DocumentEntity.textAttr, text)
          set(DocumentEntity.writableAttr, true)
          set(DocumentEntity.editLogAttr, desiredSharedChangeScope.createEmptyEditLog())
          set(DocumentEntity.sharedAnchorStorageAttr, AnchorStorage.empty())
        }
        desiredSharedChangeScope.new(DebugConsoleDocumentEntity) {
          set(DebugConsoleDocumentEntity.documentIdAttr, documentEntity.uid)
          set(DebugConsoleDocumentEntity.debugSessionEntityAttr, debugSessionEntity)
        }
        desiredSharedChangeScope.createCodeProfileEntity(
          documentEntity,
          newLocation,
          debugConsoleMediaType
        )
      }.document.also {
        // Caret is placed at the end of the text, so carried-over prompt text is continued rather
        // than typed over.
        createEditor(it, listOf(CaretPosition(it.text.charCount)))
      }
    }
  }
}

/**
 * Deletes the current prompt document before creating its replacement, and the new prompt always
 * starts empty. If creation returns null, the notebook is left with no prompt document.
 */
internal fun ChangeScope.updatePromptDocument(
  notebookEntity: NotebookEntity,
  position: SourcePosition,
  session: DebugSessionEntity,
  activeFrame: DebugStackFrameEntity
) {
  notebookEntity.promptDocument?.let { delete(it) }
  val newPromptDocument = createImaginaryDocumentAndEditor(
    position = position,
    debugInfo = DebugDocumentInfo(
      session.debugSessionId,
      activeFrame.debugStackFrameId,
      DebugExpressionId(UID.random()),
      EvaluationMode.CODE_FRAGMENT
    ),
    debugSessionEntity = session,
    text = Text.fromString("")
  )
  set(
    notebookEntity, NotebookEntity.promptDocumentAttr,
    newPromptDocument
  )
}

@Composable
internal fun ElnoviaContext.notebooksListState(
  debugConsoleEntity: DebugConsoleEntity,
  debugNotebooks: List<DebugConsoleNotebookEntity>
): StateCell<ListState> {
  // Writes go back to the console's `listStateAttr` only while the console entity still exists;
  // updates after its deletion are ignored.
  val listStateCell = dbCell(
    DebugConsoleViewNotebooksListStateClosure(debugConsoleEntity, debugNotebooks)
  ) { updated ->
    if (debugConsoleEntity.exists()) {
      set(debugConsoleEntity, DebugConsoleEntity.listStateAttr, updated)
    }
  }
  return listStateCell
}

/**
 * Confirming a notebook takes the single selected item and launches the closure with its run node
 * in the plugin scope; a notebook without a run node ignores confirmation.
 */
@Composable
internal fun ElnoviaContext.notebooksListView(
  notebookEntities: List<DebugConsoleNotebookEntity>,
  listState: StateCell<ListState>
) {
  val scope = LocalPluginScope.current
  listView(
    model = listModel(
      items = notebookEntities,
      stateCell = listState,
      options = ListViewOptions(useSolidBackgroundSelection = true),
      onConfirm = { selected ->
        val entity = selected.single().notebook.runNodeEntity ?: return@listModel
        scope.launch(block = DebugConsoleViewNotebooksListViewNotebooksListModelClosure1x1(entity))
      }, render = DebugConsoleViewNotebooksListViewNotebooksListModelClosure2,
    ),
    isVisible = true
  )
}

/**
 * Returns no items when the notebook has no run node. "Stop" is listed only while the node is
 * RUNNING. "Resume" and the three step actions need an existing, suspended session; "Pause" needs
 * a session that is not suspended.
 */
@Composable
internal fun ElnoviaContext.getNotebookMenuItems(
  debugNotebook: DebugConsoleNotebookEntity,
): List<MenuItem> {
  val runNodeEntity = debugNotebook.notebook.runNodeEntity ?: return listOf()
  val runNodeEntityCopy = runNodeEntity
  val session: DebugSessionEntity? = runNodeEntityCopy.debugSession
  val isSessionSuspended = session != null && session.exists() && session.suspension != null
  // Rerun targets the root of the run tree, not this node, and the request is read from that root.
  val rootRunNode = runNodeEntityCopy.root
  val requestEntity: RunTaskRequestEntity? = rootRunNode.requestEntity()
  return buildList {
    val runConfigEntity = requestEntity?.runConfigEntity
      // `isHidden != false` enables Rerun when there is no request (null) or the request is
      // hidden; the run config is added to the context only when known.
      add(menuItem(
        "Rerun",
        RunActionId.Rerun.id,
        IconKeys.restart,
        enabled = requestEntity?.isHidden != false,
        prepareActionContext = { actionContext ->
          actionContext
            .put(runNodeFromUniqueContext, rootRunNode)
            .let { if (runConfigEntity != null) it.put(runConfigFromUniqueContext, runConfigEntity) else it }
        },
      ))
      if (runNodeEntityCopy.status == RunNodeStatus.RUNNING) {
        val nullableSession: DebugSessionEntity? = session
        add(menuItem(
          name = "Stop",
          trigger = DebugActionIds.Stop.id,
          iconKey = IconKeys.stop,
          enabled = nullableSession != null,
          prepareActionContext = { actionContext -> actionContext.put(InternalDebugDataKeys.session, nullableSession!!) },
        ))
      }
      add(menuItem(
        name = "Resume",
        trigger = DebugActionIds.Resume.id,
        iconKey = IconKeys.resume,
        enabled = isSessionSuspended,
        prepareActionContext = { actionContext -> actionContext.put(InternalDebugDataKeys.session, session!!) },
      ))
      add(menuItem(
        name = "Pause",
        trigger = DebugActionIds.Pause.id,
        iconKey = IconKeys.pause,
        enabled = !isSessionSuspended && session != null,
        prepareActionContext = { actionContext -> actionContext.put(InternalDebugDataKeys.session, session!!) },
      ))
      add(menuItem(
        name = "Step Over",
        trigger = DebugActionIds.StepOver.id,
        iconKey = IconKeys.stepOver,
        enabled = isSessionSuspended,
        prepareActionContext = { actionContext -> actionContext.put(InternalDebugDataKeys.session, session!!) },
      ))
      add(menuItem(
        name = "Step Into",
        trigger = DebugActionIds.StepInto.id,
        iconKey = IconKeys.arrowDown,
        enabled = isSessionSuspended,
        prepareActionContext = { actionContext -> actionContext.put(InternalDebugDataKeys.session, session!!) },
      ))
      add(menuItem(
        name = "Step Out",
        trigger = DebugActionIds.StepOut.id,
        iconKey = IconKeys.arrowUp,
        enabled = isSessionSuspended,
        prepareActionContext = { actionContext -> actionContext.put(InternalDebugDataKeys.session, session!!) },
      ))
  }
}

/**
 * Looks up the shortcut for the trigger. On confirm, the caller's context is extended by
 * `prepareActionContext` before the action runs.
 */
@Composable
private fun ElnoviaContext.menuItem(
  name: String,
  trigger: Trigger,
  iconKey: ThemeKey<String>,
  enabled: Boolean,
  prepareActionContext: (ActionContext) -> ActionContext,
): MenuItem.Action {
  val shortcut = triggerToShortcut(trigger)
  return MenuItem.Action(
    name = name,
    enabled = enabled,
    shortcut = shortcut,
    iconKey = iconKey,
    onConfirm = { actionContext ->
      performAction(prepareActionContext(actionContext), trigger)
    }
  )
}

/**
 * Acts only on the last focused console view. It changes nothing when the cursor is not on a
 * notebook, is already on this run node's notebook, or no child notebook of this console has this
 * run node.
 */
suspend fun selectNotebookInDebugConsole(runNodeEntity: RunNodeEntity) {
  val debugConsoleEntity = lastFocusedView(DebuggerConsoleViewTypeId)
    ?.userEntity
    ?.let { it as? DebugConsoleEntity }
    ?: return

  change {
    val selection = debugConsoleEntity.listState.cursorKey
      ?.let { it as? DebugConsoleNotebookEntity }
      ?: return@change

    if (selection.notebook.runNodeEntity == runNodeEntity) return@change

    val notebookToSelect = DebugConsoleNotebookEntity.parentAttr.entities(debugConsoleEntity)
      .firstOrNull { it.notebook.runNodeEntity == runNodeEntity }
      ?: return@change


    // Moves the cursor and replaces the whole selection with just the chosen notebook, keeping the
    // rest of the list state.
    val listState = debugConsoleEntity.listState
    set(debugConsoleEntity, DebugConsoleEntity.listStateAttr,
     listState.copy(cursorKey = notebookToSelect,
       selection = persistentHashSetOf(notebookToSelect)))
  }
}
