package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity
import fleet.compose.foundation.contextActions
import fleet.compose.theme.actionContextCollector
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.following.followTree
import fleet.frontend.ui.db.durableState
import fleet.kernel.deprecatedUid
import fleet.util.UID
import fleet.kernel.changeAsync
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import fleet.common.document.EditorEntity
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.triggers.DebugVarsActionIds
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.editorModel
import andel.editor.insertAtAllCarets
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.compose.foundation.autoFocus
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.memo
import elnovia.sideEffect
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.visibleTreePaths
import elnovia.ui.withModifier
import elnovia.model.performAction
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.events.HandlerScope

/** The height of the header rows of the debug view's panes. */
internal val debugHeaderHeight: Dp get() = DebugHeaderHeight

/** The root path of the variables tree: its watches and the variables of the frame hang under it. */
internal val variablesTreeRootPath: TreePath = TreePath(Unit, null)

/**
 * The key of this entity's item in the variables tree. The entities are made anew at each stop, so the key is what stays
 * from stop to stop, for the rows that the user opened to stay open: a watch's own entity, a variable's name.
 */
internal fun DebugEntity.toTreeKey(): Any = when (this) {
  is BoundDebugWatchEntity -> debugWatchEntity.uid
  is DebugVariableEntity -> presentation.name ?: uid
  else -> uid
}

/**
 * The path of this entity's item in the variables tree: a watch hangs under the root, a variable under its parent
 * variable or watch, or under the root when its parent is not in the tree. Null for entities the tree does not show.
 */
fun DebugEntity.toTreePath(): TreePath? = when (this) {
  is BoundDebugWatchEntity -> TreePath(toTreeKey(), variablesTreeRootPath)
  is DebugVariableEntity -> when (val parent = parent) {
    is DebugVariableEntity, is BoundDebugWatchEntity -> parent.toTreePath()?.let { TreePath(toTreeKey(), it) }
    else -> TreePath(toTreeKey(), variablesTreeRootPath)
  }
  else -> null
}

/** Asks for the children of [debugVariable] before its item opens, so they are fetched by the time it shows them. */
internal fun prepareBeforeExpandTree(debugVariable: DebugVariableEntity) {
  findPluginScope(DebugPlugin).changeAsync {
    shared(DebugVariablesViewPrepareBeforeExpandTreeClosure1x1(debugVariable))
  }
}

/**
 * The row of [watch] while its expression is edited in place: the current user's [editor] on the watch's edit document,
 * on the row's colors with a transparent background. Enter saves the document's text as the expression and Escape
 * cancels the edit; leaving the editor saves it as well. Only the row whose watch is [editingState] (the edit this view
 * started) owns the edit, so only its cancel drops a blank watch and the edit document.
 */
@Composable
internal fun ElnoviaContext.editCellRenderer(
  currentPath: TreePath,
  watch: BoundDebugWatchEntity,
  editingState: BoundDebugWatchEntity?,
  editor: EditorEntity,
  opts: TreeItemOpts,
) {
  val pluginScope = getCurrent(LocalPluginScope)
  val document = editor.document
  val isOwner = editingState == watch
  val onConfirm = DebugVariablesViewEditCellRendererOnConfirmClosure2x1(pluginScope, watch, document)
  val onCancel = DebugVariablesViewEditCellRendererOnCancelClosure2x1(pluginScope, isOwner, watch, document)
  val saveOnFocusLoss = DebugVariablesViewEditCellRendererClosure2x1(pluginScope, watch, document)
  TreeItemDecoration(
    path = currentPath,
    opts = opts,
    colors = DebugVariablesViewEditCellRendererClosure,
    modifier = defaultTreeItemDecorationModifier(),
  ) { _, _, _ ->
    // Focus is tracked so that only a real loss of focus (not the first report of an unfocused editor) saves.
    val hadFocus = remember { mutableStateOf(false) }
    val modifier = Modifier
      .weight(1f)
      .let { if (isOwner) it.autoFocus() else it }
      .focusData(DebugVariablesViewEditCellRendererClosure2x2(editor))
      .onFocusChanged { focus ->
        if (hadFocus.value && !focus.hasFocus) saveOnFocusLoss()
        hadFocus.value = focus.hasFocus
      }
      .onPreviewKeyEvent { event ->
        // A space is typed here: the row of the tree around would take it (and its release) as a click on the row.
        if (event.key == Key.Spacebar && !event.isCtrlPressed && !event.isMetaPressed && !event.isAltPressed) {
          if (event.type == KeyEventType.KeyDown) editor.editorModel(pluginScope, true).mutate { insertAtAllCarets(" ") }
          return@onPreviewKeyEvent true
        }
        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        when (event.key) {
          Key.Enter -> {
            hadFocus.value = false
            onConfirm(HandlerScope(ActionContext()), document.text.toString())
            true
          }
          Key.Escape -> {
            hadFocus.value = false
            onCancel(HandlerScope(ActionContext()), document.text.toString())
            true
          }
          else -> false
        }
      }
    // A field of one line: the editor without the file's status and navigation bars, gutter and scrollbar marks.
    editorEntityView(editor, defaultSimpleEditorViewSettings().assoc(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers), RenderLineNumbers.Off), modifier)
  }
}

/**
 * The toolbar in the header of the variables pane: Add Watch. The button runs the action in the action context that
 * [actionContextCollector] gathered from the variables tree, so the new watch goes to the session and frame that the
 * tree shows, whichever element has the focus.
 */
@Composable
internal fun ElnoviaContext.variablesViewToolbar(actionContextCollector: ActionContextCollector) {
  withTooltip("Add Watch", DebugVarsActionIds.AddWatch.id) {
    GhostButton(
      iconKey = IconKeys.add,
      onClick = { actionContextCollector.collectActionContext().performAction(DebugVarsActionIds.AddWatch.id) },
    )
  }
}

/**
 * The variables pane of the debug view for [debugSessionEntity]: the watches and the variables of the frame that is
 * active in [toolEntity], under a header with the Add Watch toolbar. Nothing shows while the session has no active
 * frame. Watches that are not yet bound to the active frame get bound to it, the tree follows the leader's cursor and
 * expansions by the uids of its entities, and the Add Watch action of the pane creates a watch on the active frame.
 */
@Composable
fun ElnoviaContext.VariablesView(
  toolEntity: ViewEntity<*>,
  debugSessionEntity: DebugSessionEntity,
  modifier: Modifier = Modifier,
) {
  val activeFrame = activeDebugFrame(toolEntity, debugSessionEntity) ?: return
  withModifier(modifier) {
    val pluginScope = getCurrent(LocalPluginScope)

    // Watches added while another frame was active are bound to this frame as well.
    val needSyncWatches = memo(activeFrame, block = DebugVariablesViewVariablesViewNeedSyncWatchesClosure1x1(activeFrame))
    if (needSyncWatches) {
      sideEffect(activeFrame, body = DebugVariablesViewVariablesViewClosure1x1(pluginScope, activeFrame))
    }

    // Kept with the view: the pane leaves while the program runs (a step, a rerun), and comes back at the next stop.
    val treeStateCell = durableState(toolEntity, "variables tree state", DebugVariablesViewVariablesViewTreeStateCellClosure1x1)
    val editingState = editingWatchEntity(toolEntity)
    val model: TreeModel<Any> = treeModel(
      root = activeFrame.toRootTreeItem(editingState, toolEntity, debugSessionEntity),
      options = TreeViewOptions(showRoot = false, expandRoot = true),
      state = treeStateCell,
      resolvePath = DebugVariablesViewVariablesViewModelClosure1x2,
    )
    // A row left open at the stop before holds an entity made anew at this one, whose children no one asked for (a row
    // asks as it opens): the variables of the rows open and shown (a watch's, its own) ask for them, as their opening did.
    val treeState = read(treeStateCell)
    val unfetched = visibleTreePaths(model).filter { it in treeState.expansions }
      .mapNotNull { path -> model.getTreeItem(path, this)?.item.let { (it as? BoundDebugWatchEntity)?.variable ?: it as? DebugVariableEntity } }
      .filter { it.childrenSyncState == ChildrenSyncState.NotFetched }
    sideEffect(unfetched) { unfetched.forEach(::prepareBeforeExpandTree) }

    // Followers get the cursor and expanded items, keyed by the uid of the debug entity behind each item.
    followTree(
      model,
      DebugVariablesViewVariablesViewClosure1x2(debugSessionEntity.deprecatedUid().id),
      UID.serializer(),
    ) { treeItem ->
      (treeItem.item as? DebugEntity)?.uid
    }

    val actionContextCollector = remember { ActionContextCollector() }
    val addWatch = buildAction(
      DebugVarsActionIds.AddWatch.id,
      "Add Watch",
      DebugVariablesViewVariablesViewClosure1x6(pluginScope, activeFrame, debugSessionEntity, toolEntity, treeStateCell),
    )
    // the tree's model goes into the focus data and into the action context of the rows' menus (Edit Watch needs it)
    withModifier(Modifier.focusData(DebugVariablesViewVariablesViewClosure1x5(model)).contextActions(addWatch).actionContextCollector(actionContextCollector)) {
      DebugVariablesViewVariablesViewClosure1x7(actionContextCollector, model, debugSessionEntity, pluginScope)(this)
    }
  }
}

/**
 * The hidden root of the variables tree of [this] frame: its children are the frame's watches, then its variables that
 * back no watch.
 */
private fun DebugStackFrameEntity.toRootTreeItem(
  editingState: BoundDebugWatchEntity?,
  toolEntity: ViewEntity<*>,
  debugSession: DebugSessionEntity,
): TreeItem<Any> = TreeItem(
  key = variablesTreeRootPath.key,
  item = this,
  expandable = true,
  children = DebugVariablesViewToRootTreeItemClosure(this, editingState, toolEntity, debugSession, this),
  selectable = false,
  content = { path, opts -> DebugVariablesViewToRootTreeItemClosure2(this, path, opts) },
)

/**
 * The confirm handler of the variable trees (the debug console's outputs): confirming a single variable that carries an
 * action (such as "load more" of a cut-off list) asks the workspace to perform it, through a fetch action entity shared
 * for that variable. Anything else is left to the next handler.
 */
internal fun onConfirmDebugVariableTree(pluginScope: PluginScope): HandlerScope.(List<TreeItem<Any>>) -> Propagate = { selected ->
  val variable = selected.singleOrNull()?.item as? DebugVariableEntity
  if (variable?.action == null) {
    Propagate.CONTINUE
  } else {
    pluginScope.launch {
      DebugVariablesViewOnConfirmDebugVariableTreeClosure1x1(variable)(this)
    }
    Propagate.STOP
  }
}
