package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.kernel.changeAsync
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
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
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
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

/** The key of this entity's item in the variables tree. */
internal fun DebugEntity.toTreeKey(): Any = uid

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
      .focusData(DebugVariablesViewEditCellRendererClosure2x2(editor))
      .onFocusChanged { focus ->
        if (hadFocus.value && !focus.hasFocus) saveOnFocusLoss()
        hadFocus.value = focus.hasFocus
      }
      .onPreviewKeyEvent { event ->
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
    editorEntityView(editor, modifier)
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
