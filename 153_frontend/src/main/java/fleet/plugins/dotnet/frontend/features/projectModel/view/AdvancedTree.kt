/*
 * Builds and draws the solution view tree of the project model. The tree starts at the node keyed
 * SolutionViewItemKey(-1, -1) and gives each item its context actions, a drag-scroll strip, drag
 * previews and an inline rename field. rememberAdvancedTreeModel builds the TreeModel from that
 * root and from persisted state, and it shares selectionFlow between the model's select callback
 * and an optional side effect. doTree takes that model and renders it with focus data and context
 * actions that follow the cursor. While renaming, edits, validation and commits go through one
 * channel so they run in order, and cancelRename and stopRenaming clear
 * SolutionView.RenamingItemAttr only while the item is still the view's renaming item.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import andel.editor.mutate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.api.SolutionViewItemKey
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.onFocusLost
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.launchOnce
import fleet.compose.theme.theme
import fleet.frontend.FilesKeyboardNavigation
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.filetree.WorkspaceTreeSettingsKeys
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.ui.db.durableState
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewItemGapAndIcon
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewSolutionTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.toSolutionTreeItem
import fleet.util.bifurcan.List as BifurcanList
import fleet.util.channels.channels
import fleet.util.openmap.contains
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FocusDataKey
import elnovia.model.components.TreePath
import elnovia.onDestroy
import elnovia.readNonReactive
import elnovia.sideEffect
import elnovia.state
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TreeCellInnerErrorTextInputStyle
import elnovia.ui.components.TreeCellInnerTextInputStyle
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.textInputModel
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.components.tree.noXOffset
import elnovia.ui.components.tree.treeCursor
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.Initiator
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.rememberAdvancedTreeModel(view: SolutionView): TreeModel<SolutionViewTreeItem> {
  // The expansion and selection state is kept per view under the key "SolutionView", so it
  // outlives this composition.
  val treeState = durableState(view, "SolutionView", AdvancedTreeRememberAdvancedTreeModelTreeStateClosure)
  // The same remembered flow instance goes to both the select callback at 141 and the side effect
  // at 105. It starts as null and later holds the latest selected items paired with their action
  // context.
  val selectionFlow: MutableStateFlow<Pair<List<TreeItem<SolutionViewTreeItem>>, ActionContext>?> = remember { MutableStateFlow(null) }
  val pluginScope: PluginScope = getCurrent(LocalPluginScope)
  // The same cap of 10 goes to the side effect, the select callback and the limit callback, so all
  // three use one value.
  val itemsToNavigateLimit: Int = 10

  // The side effect is only started when keyboard navigation is set to Select, and view is passed
  // as its key.
  if (querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Select) {
    sideEffect(view) { AdvancedTreeRememberAdvancedTreeModelClosure(pluginScope, view, selectionFlow, itemsToNavigateLimit).invoke() }
  }

  // requireNotNull throws IllegalArgumentException when no node has the root key (-1, -1).
  // toTreeItem looks up the same key to find out whether there is a single root.
  val rootNode: ProjectModelNodeEntity = requireNotNull(ProjectModelNodeEntity.idAttr.entityOnNonUniqueAttribute(SolutionViewItemKey(-1, -1)))
  val rootItem: SolutionViewTreeItem = rootNode.toSolutionTreeItem(view, null)
  // The root is built with showRoot = false in the options, so its own row is hidden, while
  // autoExpand = true shows its children at once. Its name is empty.
  val root: TreeItem<SolutionViewTreeItem> = TreeItem(
    rootItem.key,
    rootItem,
    0,
    true,
    autoExpand = true,
    isLeaf = false,
    xOffset = noXOffset,
    contextActions = AdvancedTreeRememberAdvancedTreeModelRootClosure(rootItem),
    action = AdvancedTreeRememberAdvancedTreeModelRootClosure2(rootItem),
    name = "",
    decoration = AdvancedTreeRememberAdvancedTreeModelRootClosure3(rootItem),
  )

  val toggleFolderMode = querySettingsKey(WorkspaceTreeSettingsKeys.toggleFolderMode)
  val singleClick: Boolean = toggleFolderMode == WorkspaceTreeSettingsKeys.ClickMode.singleClick
  val keyboardSelect: Boolean = querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Select
  // Both stateful and canAcceptMoveOperation become false while view.renamingItem is set, and
  // these options are rebuilt on each composition from the settings read above.
  val opts: TreeViewOptions = TreeViewOptions(
    toggleOnSingleClick = singleClick,
    keyboardSelect = keyboardSelect,
    showRoot = false,
    speedSearchOptions = SpeedSearchOptions.Default(),
    dragAndDrop = true,
    stateful = view.renamingItem == null,
    canAcceptMoveOperation = view.renamingItem == null,
  )

  // The model combines the root, the options and the durable treeState, and the select and limit
  // callbacks both receive itemsToNavigateLimit.
  val treeModel: TreeModel<SolutionViewTreeItem> = treeModel(
    root,
    opts,
    treeState,
    select = AdvancedTreeRememberAdvancedTreeModelTreeModelClosure(pluginScope, selectionFlow, itemsToNavigateLimit),
    limit = AdvancedTreeRememberAdvancedTreeModelTreeModelClosure2(itemsToNavigateLimit),
  )

  return treeModel
}

@Composable
fun ElnoviaContext.doTree(treeModel: TreeModel<SolutionViewTreeItem>, view: SolutionView) {
  // The cell holds the item under the tree cursor, or null when the tree has no cursor.
  val treeCursorCell = rememberCell { treeCursor(treeModel)?.item }
  // The scroll position is kept per view under "solutionViewScrollState", separate from the tree
  // state.
  val scrollState = durableState(view, "solutionViewScrollState", AdvancedTreeDoTreeScrollStateClosure)
  val menuOriginState = state(AdvancedTreeDoTreeMenuOriginStateClosure)

  CellConsumer(treeCursorCell) { treeCursorState ->
    val treeCursor: SolutionViewTreeItem? = treeCursorState.value
    val actionContextCollector: ActionContextCollector = remember { ActionContextCollector() }
    // Two focus-data entries built from treeModel are attached before the collector. Context
    // actions are added only when there is a cursor item.
    val modifier: Modifier = Modifier
      .focusData(AdvancedTreeDoTreeClosure1x1(treeModel))
      .focusData(AdvancedTreeDoTreeClosure1x2(treeModel))
      .actionContextCollector(actionContextCollector)
      .run {
        // Without a cursor item the modifier is returned unchanged, so no item-specific context
        // actions are registered.
        if (treeCursor != null) {
          val contextActions: List<Action> = solutionItemContextActions(treeCursor)
          this.contextActions(contextActions)
        }
        else this
      }

    // The body receives the menu origin, the cursor state, the collector, the model and the scroll
    // state, and it runs inside the modifier built above.
    withModifier(modifier, AdvancedTreeDoTreeClosure1x4(menuOriginState, treeCursorState, actionContextCollector, treeModel, scrollState))
  }
}

/**
 * Stands in for the inbound drag switch of the pointer input of the original toolkit, which this Compose version does
 * not have: pointer events reach the strip during a drag without it.
 */
@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER")
private fun PointerInputScope.setInboundDragEnabled(enabled: Boolean) {}

/**
 * Makes a strip 40 dp high across the full width. Its pointer handler restarts whenever the drag
 * state, the scroll state or scrollFactor changes, because all three are keys of pointerInput.
 */
internal fun Modifier.dragScrollArea(dndRootState: StateCell<DragAndDropTransferState>, scrollState: StateCell<ScrollState>, scrollFactor: Float): Modifier =
  height(40.dp).fillMaxWidth()
    .pointerInput(dndRootState, scrollState, scrollFactor) {
      setInboundDragEnabled(true)
      awaitPointerEventScope(AdvancedTreeDragScrollAreaClosure1x1(dndRootState, scrollState, scrollFactor))
    }

@Composable
internal fun ElnoviaContext.solutionItemContextActions(solutionViewItem: SolutionViewTreeItem): List<Action> {
  // Runs the item's own contextActions with the item as the receiver, so each item type supplies
  // its own list.
  return with(solutionViewItem) { contextActions() }
}

/**
 * generateSequence stops at the first null returned by the closure, and the reversal puts the
 * topmost ancestor first. For root R, child A and item B, the fold gives TreePath(R, null), then
 * TreePath(A, that), then TreePath(B, that). The sequence always contains this item, so the fold
 * is never null.
 */
fun SolutionViewTreeItem.treePath(): TreePath {
  // the path starts at this item and continues through its ancestors
  return generateSequence(this, AdvancedTreeTreePathClosure)
    .toList()
    .asReversed()
    .fold<SolutionViewTreeItem, TreePath?>(null) { acc, current ->
      TreePath(current.key, acc)
    }!!
}

@Composable
internal fun ReadScope.menuItems(child: SolutionViewTreeItem, actionContext: ActionContext): List<MenuItem> {
  // Runs the item's contextMenuItems with the item as the receiver and passes on the given action
  // context.
  return with(child) { contextMenuItems(actionContext) }
}

fun ProjectModelNodeEntity.toTreeItem(view: SolutionView, parent: SolutionViewTreeItem): TreeItem<SolutionViewTreeItem> {
  val item = toSolutionTreeItem(view, parent)
  // The root is looked up again here, so this works without rememberAdvancedTreeModel's root
  // value. If the root is missing, isSingleRoot becomes false because the child count falls back
  // to 0.
  val root: ProjectModelNodeEntity? = ProjectModelNodeEntity.idAttr.entityOnNonUniqueAttribute(SolutionViewItemKey(-1, -1))
  // The value is true only when the root has exactly one child node. With one child it is true;
  // with zero or two it is false.
  val isSingleRoot: Boolean = (root?.let { ProjectModelNodeEntity.parentAttr.entities(it) }?.size ?: 0) == 1
  val isExpandable: Boolean = item.isExpandable
  // The third argument is 2 for a solution item and 1 otherwise. The fifth is true for expandable
  // items, except for a solution item that is the root's only child: for a lone expandable
  // solution it is false, and with two solutions it is true.
  return TreeItem(
    id,
    item,
    if (item is SolutionViewSolutionTreeItem) 2 else 1,
    isExpandable,
    isExpandable && (item !is SolutionViewSolutionTreeItem || !isSingleRoot),
    item is SolutionViewSolutionTreeItem,
    xOffset = AdvancedTreeToTreeItemClosure(isSingleRoot),
    contextActions = AdvancedTreeToTreeItemClosure2(item),
    action = AdvancedTreeToTreeItemClosure3(item),
    name = node.descriptor.description.displayName,
    decoration = AdvancedTreeToTreeItemClosure4(item, isSingleRoot),
  )
}

private fun contextNodes(
  bifurcanMap: Map<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>,
): List<ActionContext.Data<SolutionViewTreeItem>> {
  // An entry whose list is empty is dropped by mapNotNull. Each remaining entry keeps only its
  // first item, together with its focus layer index and weight.
  return SolutionViewTreeKeys.nodes.getAllWeighted(bifurcanMap).mapNotNull { (value, focusLayerIndex, weight) ->
    value.firstOrNull()?.let {
      ActionContext.Data<SolutionViewTreeItem>(it, focusLayerIndex, weight)
    }
  }
}

/**
 * The result is the greatest entry by the ordering of ActionContext.Data, or null when the context
 * has no node entries.
 */
fun contextNode(context: ActionContext): SolutionViewTreeItem? =
  contextNodes(context.attrsMap).maxOrNull()?.value

/**
 * Reads the cursor item directly from the context, with no weighting, unlike contextNode.
 */
fun cursorNode(context: ActionContext): SolutionViewTreeItem? =
  context.get(SolutionViewTreeKeys.cursorTreeItem)

@Composable
internal fun ElnoviaContext.renderSolutionViewItem(
  solutionViewTreeItem: SolutionViewTreeItem,
  path: TreePath,
  treeItemOpts: TreeItemOpts,
  isSingleRoot: Boolean,
) {
  boundary {
    val menuOriginState = state(AdvancedTreeRenderSolutionViewItemMenuOriginStateClosure1x1)
    val dndRootState: StateCell<DragAndDropTransferState> = getCurrent(LocalDragAndDropTransferState)
    // The value is true only while a drag is in progress whose data carries the move-files key and
    // this row is hovered. A drag without that key never marks a row as a drop target.
    val isTargetedByDnd = (read(dndRootState) as? DragAndDropTransferState.Dragging)?.data?.contains(SolutionViewTreeKeys.SolutionViewDndMoveFilesEnabledKey) == true && treeItemOpts.isHovered
    // The original options are kept unless menuOriginState holds a value or the row is a drop
    // target; in either case the row is drawn hovered.
    val adjustedTreeItemOpts =
      if (read(menuOriginState) == null && !isTargetedByDnd) {
        treeItemOpts
      }
      else {
        treeItemOpts.copy(isHovered = true, isDropTarget = isTargetedByDnd)
      }
    val actionContextCollector = remember { ActionContextCollector() }
    withModifier(
      Modifier
        .actionContextCollector(actionContextCollector)
        .run {
          // Only the cursor row registers the Show Context Menu action, so the ShowContextMenu
          // trigger applies to the cursor item and stores its origin in this row's
          // menuOriginState.
          if (treeItemOpts.isCursor) {
            contextActions(
              Action(
                id = DotnetActionId.ShowContextMenu.id,
                presentation = ActionPresentation("Show Context Menu"),
                triggers = setOf(CommonTrigger.ShowContextMenu),
                perform = AdvancedTreeRenderSolutionViewItemClosure1x1x1(menuOriginState),
              ),
            )
          }
          else this
        },
      AdvancedTreeRenderSolutionViewItemClosure1x2(
        solutionViewTreeItem,
        path,
        adjustedTreeItemOpts,
        menuOriginState,
        actionContextCollector,
        dndRootState,
      ),
    )
  }
}

@Composable
internal fun ElnoviaContext.renderDraggedItems(
  solutionViewTreeItems: List<SolutionViewTreeItem>,
  path: TreePath,
  treeItemOpts: TreeItemOpts,
): Unit = when (solutionViewTreeItems.size) {
    // A single dragged item is drawn with its normal renderer, but it is marked dragged and not
    // selected, and its depth is reset to 0 so it has no indent.
    1 -> {
      val item = solutionViewTreeItems[0]
      item.render(this, path, treeItemOpts.copy(isSelected = false, isDragged = true, depth = 0), itemCellColors(treeItemOpts))
    }
    in 2..Int.MAX_VALUE -> renderMultipleDraggedItems(solutionViewTreeItems)
    else -> Unit
  }

@Composable
private fun ElnoviaContext.renderMultipleDraggedItems(
  solutionViewTreeItems: List<SolutionViewTreeItem>,
) {
  // The preview is one row 22 dp high on the selected-item background, and all dragged items go to
  // the row's content closure.
  return withModifier(
    Modifier.height(22.dp),
  ) {
    Row(
      modifier = Modifier.background(theme[ThemeKeys.listItemBackgroundSelected]),
      verticalAlignment = Alignment.CenterVertically,
      content = AdvancedTreeRenderMultipleDraggedItemsClosure1x1(solutionViewTreeItems),
    )
  }
}

@Composable
internal fun ElnoviaContext.renameTreeItem(treePath: TreePath, solutionViewTreeItem: SolutionViewTreeItemWithRename, treeItemOpts: TreeItemOpts) {
  val actionContextCollector = remember { ActionContextCollector() }
  val pluginScope: PluginScope = getCurrent(LocalPluginScope)
  // The pair holds the text being validated and a flag. It starts as the item's current name with
  // the flag set to true.
  val validationText = remember { MutableStateFlow(solutionViewTreeItem.name to true) } // string we are validating

  val errorState = state(AdvancedTreeRenameTreeItemErrorStateClosure)
  // The validation closure runs once, with the view's entities available, and it is given
  // validationText, errorState and the item.
  launchOnce {
    withEntities(solutionViewTreeItem.view) {
      AdvancedTreeRenameTreeItemClosure1x1(validationText, errorState, solutionViewTreeItem).invoke(this)
    }
  }
  // Every edit, commit or empty-name request is queued here as a suspend function that returns a
  // Boolean.
  val (controlChannelWriter, controlChannelReader) = remember { channels<suspend () -> Boolean>() }

  // Closing the writer when this item is destroyed ends the consumeEach loop below.
  onDestroy { controlChannelWriter.close() }
  launchOnce {
    // requests run one after another until one of them reports true
    controlChannelReader.consumeEach {
      // Because one coroutine consumes the channel, requests never overlap. When consumeEach exits
      // it cancels the channel, so later trySend calls fail and do nothing.
      if (it()) return@launchOnce
    }
  }

  // Every text change queues a request that carries the new name and validationText. Cancel
  // notifies the item at once and then runs a saga.
  val model = textInputModel(
    state {
      createTextInputData(solutionViewTreeItem.name, true).let { data ->
        with(solutionViewTreeItem) {
          // For "Program.cs" the index is 7, so the editor mutation runs. For ".gitignore" (index
          // 0), a name without a dot (-1) or an expandable item, the text is left unchanged.
          val lastIndexOfDot = name.lastIndexOf('.').toLong()

          if (lastIndexOfDot > 0 && !isExpandable) {
            data.copy(data.editor.mutate(AdvancedTreeRenameTreeItemTextInputModelClosure1x1x1(lastIndexOfDot)))
          }
          else data
        }
      }
    },
    onChange = { newName ->
      controlChannelWriter.trySend(AdvancedTreeRenameTreeItemTextInputModelClosure2x1(validationText, newName))
    },
    onCancel = {
      solutionViewTreeItem.cancelRename(actionContextCollector.collectActionContext(), null, false)
      pluginScope.saga {
        AdvancedTreeRenameTreeItemTextInputModelClosure3x1(solutionViewTreeItem).invoke(this)
      }
    },
    onCommit = { newName ->
      if (newName.length > 0) {
        val context = actionContextCollector.collectActionContext()
        controlChannelWriter.trySend(AdvancedTreeRenameTreeItemTextInputModelClosure4x1(solutionViewTreeItem, newName, context, errorState))
      } else {
        controlChannelWriter.trySend(AdvancedTreeRenameTreeItemTextInputModelClosure4x2(validationText, newName))
      }
    },
  )

  // The row is drawn with isRenaming set, and the decoration uses this rename's collector, so
  // actions triggered inside it see this context.
  TreeItemDecoration(
    treePath,
    treeItemOpts.copy(isRenaming = true),
    AdvancedTreeRenameTreeItemClosure5,
    modifier = defaultTreeItemDecorationModifier().actionContextCollector(actionContextCollector),
  ) { _, _, colors ->
    SolutionViewItemGapAndIcon(solutionViewTreeItem.calculateIcon(read(model.state).content), solutionViewTreeItem.isExpandable)
    // The error style and the validation popup both depend on errorState: while it is non-null,
    // the field turns red and the popup shows that value.
    val style = if (read(errorState) != null) {
      TreeCellInnerErrorTextInputStyle()
    }
    else {
      TreeCellInnerTextInputStyle()
    }
    // The destroy hook and the focus-lost hook are built from the same collector, scope, item and
    // model, so leaving the field and removing the row take the same path.
    onDestroy(AdvancedTreeRenameTreeItemClosure6x1(actionContextCollector, pluginScope, solutionViewTreeItem, model))
    Box(
      Modifier.weight(1f).fillMaxHeight()
        .validationErrorPopup(read(errorState), Modifier.padding(top = 2.dp).widthIn(max = 200.dp))
        .onFocusLost(AdvancedTreeRenameTreeItemClosure6x2(actionContextCollector, pluginScope, solutionViewTreeItem, model)),
      propagateMinConstraints = true,
      content = AdvancedTreeRenameTreeItemClosure6x3(style, model),
    )
  }
}

internal fun cancelRename(
  actionContextCollector: ActionContextCollector,
  pluginScope: PluginScope,
  solutionViewTreeItem: SolutionViewTreeItemWithRename,
  model: TextInputModel
) {
  // The context is marked with Initiator.Reactivity before the saga starts.
  val actionContext = actionContextCollector
    .collectActionContext()
    .put(CommonDataKeys.initiator, Initiator.Reactivity)

  pluginScope.saga {
    // The check runs inside the saga, so a rename that has already ended, or has moved to another
    // item, is left alone and its text is not passed on.
    if (solutionViewTreeItem.view.renamingItem?.key == solutionViewTreeItem.key) {
      solutionViewTreeItem.cancelRename(actionContext, model.state.readNonReactive().content, true)
      stopRenaming(solutionViewTreeItem)
    }
  }
}

internal suspend fun stopRenaming(item: SolutionViewTreeItemWithRename) {
  // The attribute is cleared only if the view still exists and still points at this item, so a
  // newer rename of another item survives.
  change {
    if (item.view.exists() && item.key == item.view.renamingItem?.key) {
      set(item.view, SolutionView.RenamingItemAttr, null)
    }
  }
  // If the node or its tree can no longer be found by key, the function returns after clearing the
  // attribute and does no further work.
  val node: ProjectModelNodeEntity = ProjectModelNodeEntity.idAttr.entityOnNonUniqueAttribute(item.key) ?: return
  val tree: ProjectModelTreeEntity = ProjectModelTreeEntity.idAttr.entityOnNonUniqueAttribute(item.key.treeKey) ?: return
  withEntities(node) {
    AdvancedTreeStopRenamingClosure3(node, tree).invoke(this)
  }
}
