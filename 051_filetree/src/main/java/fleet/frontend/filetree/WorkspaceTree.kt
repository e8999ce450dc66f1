/*
 * Builds the files tool view: it turns workspace items into tree rows, drives a tree model over
 * them, and renders each row, including drag-and-drop highlighting and in-place renaming.
 * workspaceView gathers the shared workspace roots under a hidden fake root and hands its row to
 * workspaceTree, or shows a placeholder when no root is open. workspaceTree creates the tree model
 * over a durable TreeState and wires in preview on selection, confirm, following of another user's
 * tree, and selection of the tab's target entry. Revealing a file sets the tab's target entry, and
 * the tree selects that entry's row. expandCommand maps a file system entry to the tree path of
 * its row. Rename state is kept on the root item and ended through cancelRename or the rename
 * saga.
 */
package fleet.frontend.filetree

import andel.editor.MutableEditor
import andel.editor.mutate
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.isSuccess
import fleet.common.FsService
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.launchRestart
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.FilesKeyboardNavigation
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.actions.reportedActions
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSFile
import fleet.frontend.filetree.fsentry.internal.children
import fleet.frontend.filetree.fsentry.internal.entryByFileAddress
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.components.ShortcutHintPosition
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.following.TreeFollowingCursor
import fleet.frontend.ui.following.TreeFollowingExpansions
import fleet.frontend.ui.following.onFollowing
import fleet.frontend.ui.following.onTreeFollowed
import fleet.frontend.ui.layout.defaultTabPlaceholder
import fleet.frontend.ui.reporting.Checkpoint
import fleet.frontend.ui.reporting.LaunchedOnFirstFrameFinished
import fleet.frontend.util.ValidationError
import fleet.kernel.change
import fleet.kernel.isShared
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.lens
import androidx.compose.runtime.State
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.WindowManager
import fleet.compose.foundation.FocusDataContext
import fleet.compose.theme.components.toPopupPosition
import elnovia.lambda
import elnovia.memo
import elnovia.onDestroy
import elnovia.readNonReactive
import elnovia.sideEffect
import elnovia.state
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.LastAppearedDataKey
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.model.sagaAction
import elnovia.model.components.TreePath
import elnovia.ui.withModifier
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.TextInput
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TreeCellInnerErrorTextInputStyle
import elnovia.ui.components.TreeCellInnerTextInputStyle
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.defaultTreeItemHeight
import elnovia.ui.components.tree.defaultTreeItemStartPadding
import elnovia.ui.components.tree.treeCursor
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.Initiator
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.core.focusNode

val SubItemKey: LastAppearedDataKey<CombinedFolderWorkspaceTreeItem> = LastAppearedDataKey("workspace-tree/sub-item")

/**
 * Distance scrolled for each pointer event that arrives inside an edge band while a drag is in
 * progress.
 */
internal val dragScrollIncrement = 4.dp
/**
 * Height of the band at the top and at the bottom of the tree where a drag scrolls the view.
 */
private val dragScrollAreaHeight = 40.dp

internal val IN_EMPTY_SPACE = UniqueDataKey<Unit>("in-empty-space")
/**
 * Tag carried by the copy, new-file and rename actions built in this file.
 */
val FILES_TREE_CHANGE_ACTION_TAG = ActionTag("FilesTreeChange")

/**
 * Wraps a workspace item as a tree row. The fake root is never shown and cannot be collapsed.
 * Workspace roots expand by themselves and can be collapsed only when the options allow it. A
 * new-file row is selected as soon as it appears, and expanding a row confirms its item.
 */
internal fun WorkspaceTreeItem.treeItem(filesTreeOptions: FilesTreeOptions): TreeItem<WorkspaceTreeItem> {
  val item = this
  // Three row kinds get separate height keys: 0 for the fake root, 2 for a workspace root and 1
  // for every other row.
  val heightKey = when (item) {
    is FakeRootWorkspaceTreeItem -> 0
    is WorkspaceRootTreeItem -> 2
    else -> 1
  }
  // Passed by name: the child rows are built by children (each child through treeItem), and the
  // rows keep the tree's default indent.
  return TreeItem(
    key = key,
    item = item,
    heightKey = heightKey,
    expandable = item.expandable,
    collapsable = item.expandable && item !is FakeRootWorkspaceTreeItem && (item !is WorkspaceRootTreeItem || filesTreeOptions.collapsableRoots),
    autoExpand = item is WorkspaceRootTreeItem,
    autoSelect = item is NewFileWorkspaceTreeItem,
    visible = item !is FakeRootWorkspaceTreeItem,
    children = { item.children.map { it.treeItem(filesTreeOptions) } },
    onExpand = { actionContext -> this@treeItem.confirm(actionContext) },
    textToMatch = item.name,
    content = { path, opts -> renderWorkspaceItem(item, path, opts, filesTreeOptions) },
  )
}

@Composable
fun ElnoviaContext.workspaceView(workspaceTreeTabEntity: WorkspaceTreeTabEntity) {
  // Every shared workspace root is read here, so the view follows roots being added or removed.
  val roots: Set<SharedWorkspaceRootEntity> = SharedWorkspaceRootEntity.all()
  // The third option is true only when more than one root is open.
  val filesTreeOptions = FilesTreeOptions(true, true, roots.size > 1)
  val pluginScope = LocalPluginScope.current

  // The fake root is the single parent of all workspace roots, and the row tree is built from it.
  val root = memo {
    FakeRootWorkspaceTreeItem(roots, workspaceTreeTabEntity, pluginScope)
  }
  val rootTreeItem: TreeItem<WorkspaceTreeItem> = memo {
    root.treeItem(filesTreeOptions)
  }

  // True only when each root's directory has been fetched successfully and has no children. A root
  // that is not yet fetched, or failed to fetch, makes it false.
  val showNoFilesView: Boolean = memo {
    root.roots.all { workspaceRoot ->
      val fsEntry = entryByFileAddress(workspaceRoot.dirAddress)
      fsEntry is FSDirectory && fsEntry.fetchResult?.isSuccess == true && fsEntry.children.isEmpty()
    }
  }
  withModifier(
    Modifier
      .background(theme[ThemeKeys.ToolBackground])
      .padding(top = Thickness.regular)
  ) {
    // With no roots there is no tree to build, so a placeholder is shown instead.
    if (roots.isEmpty()) {
      workspaceNoRoots()
    }
    else {
      workspaceTree(rootTreeItem, filesTreeOptions, roots, workspaceTreeTabEntity)
    }
  }
}

@Composable
private fun ElnoviaContext.workspaceNoRoots() {
  // A usable file system is one served from a shared host with a real OS. An Os.Imaginary service
  // does not count.
  val hasFsService = byEntityType(FsService::class)
    .any { it.os != Os.Imaginary && it.servingHost.isShared }

  defaultTabPlaceholder(
    IconKeys.Folder,
    "Files",
    when {
      aiProjectTemplateAvailable() -> buildThemedAnnotatedString {
        appendLine("You can open a folder or generate a new project from a template")
        appendLine("You may need to sign in or upgrade your account to proceed")
      }
      hasFsService -> "Open a folder to start working on your project"
      else -> "Cannot find a file system.\nPlease check your workspace setup."
    },
    { },
  ) {
    // The Open button is shown only when a usable file system exists, even if the template message
    // was chosen.
    if (hasFsService) {
      actionButton(CommonTrigger.Open, shortcutHintPosition = ShortcutHintPosition.Inline)
    }
  }
}

/**
 * Returns the tree path of the row that shows targetEntry, or null when none is found. A row is on
 * the way to the target when any of its combined entries is the target or one of its ancestors.
 * The search descends from such rows. Example: for /a/b/c.txt under root /a, the root row matches,
 * then b, then c.txt, giving the path fake root → a → b → c.txt.
 */
fun expandCommand(treeRootItem: TreeItem<out WorkspaceTreeItem>, targetEntry: FSEntry?): TreePath? {
  if (targetEntry == null) return null
  return with(ReadScope.Empty) {
    // The set contains the target itself as well as every ancestor up to the top.
    val parents = generateSequence(targetEntry) { it.parent }.toSet()

    val isInPath = { item: TreeItem<out WorkspaceTreeItem> ->
      val rootWorkspaceItem = item.item
      rootWorkspaceItem is FileWorkspaceTreeItem && rootWorkspaceItem.combinedEntries().any { it in parents }
    }

    val rootPath = TreePath(treeRootItem.key, null)
    val children = treeRootItem.children(this)
    // first look for the target among the direct children of the root
    val resultInChildren = findItemInRoots(children.asSequence().map { rootItem -> rootPath to rootItem }, isInPath, targetEntry)
    if (resultInChildren != null) {
      return resultInChildren.first
    }
    // otherwise search the library roots nested below the fake root
    if (treeRootItem.item is FakeRootWorkspaceTreeItem) {
      // Library items sit three levels below each workspace root: library roots, then their
      // library children, then their leaves. Only those leaves are tried as starting points, each
      // with the path of its parents.
      val libraryRootItems = children
        .asSequence()
        .flatMap { parent ->
          parent
            .children(this)
            .asSequence()
            .filter { it.item.isLibraryRoot }
            .map { TreePath(parent.key, rootPath) to it }
        }
        .flatMap { (path, parent) ->
          parent
            .children(this)
            .asSequence()
            .filter { it.item.isLibraryChild }
            .map { TreePath(parent.key, path) to it }
        }
        .flatMap { (path, parent) ->
          parent
            .children(this)
            .asSequence()
            .filter { it.item.isLibraryLeaf }
            .map { TreePath(parent.key, path) to it }
        }
      findItemInRoots(libraryRootItems, isInPath, targetEntry)?.first
    }
    else null
  }
}

/**
 * Tries each candidate in order. From a candidate that is on the way, it descends through the
 * first matching child at each level. The result is accepted only if the last row reached holds
 * the target exactly. If the target's row is not among the children, the walk stops at an
 * ancestor, and the next candidate is tried.
 */
private fun ReadScope.findItemInRoots(
  roots: Sequence<Pair<TreePath, TreeItem<out WorkspaceTreeItem>>>,
  isInPath: (TreeItem<out WorkspaceTreeItem>) -> Boolean,
  targetEntry: FSEntry,
): Pair<TreePath, WorkspaceTreeItem>? {
  for ((rootPath, rootItem) in roots) {
    if (isInPath(rootItem)) {
      val targetItemPath = generateSequence(rootItem) { item ->
        item.children(this).firstOrNull { child -> isInPath(child) }
      }.toList()
      val lastWorkspaceTreeItem = targetItemPath.lastOrNull()?.item
      if (lastWorkspaceTreeItem is FileWorkspaceTreeItem && lastWorkspaceTreeItem.combinedEntries().contains(targetEntry)) {
        // The fold wraps each row's key around the path so far, so the target's key ends up
        // outermost and rootPath innermost.
        return targetItemPath.fold(rootPath) { path, item -> TreePath(item.key, path) } to lastWorkspaceTreeItem
      }
    }
  }
  // Null also when the sequence is empty.
  return null
}

@Composable
private fun ElnoviaContext.workspaceTree(
  root: TreeItem<WorkspaceTreeItem>,
  filesTreeOptions: FilesTreeOptions,
  workspaceRoots: Set<SharedWorkspaceRootEntity>,
  workspaceTreeTabEntity: WorkspaceTreeTabEntity,
) {
  // Holds the latest selection for the preview saga. The files of its confirms open one after another,
  // in the order of the selections, so fast cursor movement ends on the last item's file.
  val selectionFlow = remember { MutableStateFlow<Pair<List<TreeItem<out WorkspaceTreeItem>>, ActionContext>?>(null) }
  val pluginScope = LocalPluginScope.current
  // Caps how many selected items one confirm or preview opens. For example, confirming 25 selected
  // files opens only the first 10.
  val itemsToNavigateLimit = 10

  // The preview saga runs only in Select keyboard mode. collectLatest abandons the work for an
  // older selection when a newer one arrives.
  if (querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Select) {
    sideEffect(workspaceTreeTabEntity) {
      pluginScope.saga(workspaceTreeTabEntity, name = "workspace tree preview saga") {
        selectionFlow
          .filterNotNull()
          .collectLatest { (items, actionContext) ->
            items.take(itemsToNavigateLimit).forEach { it.item.confirm(actionContext) }
          }
      }
    }
  }

  // During a rename, the keys always move the selection. Inner actions and moving the cursor to a
  // popup selection are turned off so they do not disturb the input.
  val isRenaming = workspaceTreeTabEntity.renamingItem != null
  val options = TreeViewOptions(
    clickableInBackground = querySettingsKey(WorkspaceTreeSettingsKeys.toggleFolderMode) == WorkspaceTreeSettingsKeys.ClickMode.singleClick,
    keyNavigatesSelection = querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Select || isRenaming,
    isFocusable = false,
    speedSearchOptions = SpeedSearchOptions.Default(),
    isOverscrollEnabled = true,
    showInnerActions = !isRenaming,
    isMoveCursorToPopupSelection = !isRenaming,
  )

  // The tree state is stored with the tab entity under this name rather than in the composition.
  val treeState = durableState(workspaceTreeTabEntity, "workspace tree state") { TreeState() }

  // Arguments after the state: a resolver from a row's key to the path to expand, a selection
  // handler, and the confirm handler.
  val workspaceTreeModel: TreeModel<WorkspaceTreeItem> = treeModel(
    root,
    options,
    treeState,
    { treePath ->
      (treePath.key as? FileWorkspaceItemKey)?.let { key ->
        (entity(key.fsEntryEid) as? FSEntry)?.let { fsEntry ->
          if (RenamingFileInTreeEntity.FsEntryAttr.entities(fsEntry).isNotEmpty()) null
          else expandCommand(root, fsEntry)
        }
      }
    },
    { treeItems ->
      if (querySettingsKey(WorkspaceTreeSettingsKeys.openFileMode) == WorkspaceTreeSettingsKeys.ClickMode.singleClick &&
          querySettingsKey(EditorSettingsKeys.PreviewTab) &&
          treeItems.size == 1
      ) {
        // Captures the current action context once, so the check and both branches use the same
        // value.
        val actionContext = actionContext
        // A mouse-initiated single selection is confirmed right away, in the order of the clicks (the order in which
        // their files open). Any other initiator goes through selectionFlow, which is only collected when keyboard
        // navigation is in Select mode. Outside that mode, keyboard moves do not open anything.
        if (actionContext[CommonDataKeys.Initiator] == Initiator.MouseEvent) {
          // single() cannot fail here because exactly one item was checked above.
          treeItems.single().item.confirm(actionContext)
        }
        else {
          // The flow keeps only the newest selection, so an unread older one is replaced. An equal
          // pair is not emitted again.
          selectionFlow.value = treeItems to actionContext
        }
      }
    },
  ) { treeItems ->
    for (treeItem in treeItems.take(itemsToNavigateLimit)) {
      treeItem.item.confirm(actionContext)
    }
    Propagate.STOP
  }

  // Publishes the file address of the followed row. Rows that are not files publish null.
  onTreeFollowed(WorkspaceTreeKey, workspaceTreeModel) { item: TreeItem<WorkspaceTreeItem> ->
    (item.item as? FileWorkspaceTreeItem)?.fileAddress()
  }

  onFollowingWorkspaceTree(workspaceTreeModel, workspaceTreeTabEntity)

  if (querySettingsKey(WorkspaceTreeSettingsKeys.selectOpenedFile)) {
    lambda @Composable {
      // Only while the tree itself is not focused: the file of a row opened from it (a click, the keys' preview) became
      // the active editor's after the keys had moved the selection on, and took the selection back to that row.
      val treeFocused = lookupOne(ViewEntity<*>::userEntity, workspaceTreeTabEntity)?.isFocused == true
      // Null while the tree has focus, so the launched block does nothing then.
      val fileAddress = workspaceTreeTabEntity.activeEditorFileAddress.takeUnless { treeFocused }
      // Restarts when the active editor's file changes. The target entry set here drives the
      // selection block below.
      launchRestart(fileAddress) {
        if (fileAddress != null) {
          reifyAndSetTarget(workspaceTreeTabEntity, fileAddress)
        }
      }
    }
  }

  lambda @Composable {
    // Runs for every new target entry. A null target makes expandCommand return null, so nothing
    // is selected.
    val targetEntry = workspaceTreeTabEntity.targetEntry
    launchRestart(targetEntry) {
      val path = expandCommand(workspaceTreeModel.root, targetEntry)
      if (path != null) {
        workspaceTreeModel.select(path)
      }
    }
  }

  boundary {
    fileTreeView(workspaceTreeModel, workspaceTreeTabEntity, filesTreeOptions)
  }

  if (workspaceRoots.isNotEmpty()) {
    // The first-frame checkpoint is reported only when there is at least one root to draw.
    LaunchedOnFirstFrameFinished(Checkpoint.FILE_TREE_RENDERED)
  }
}

/**
 * Finds or creates the entry for fileAddress and makes it the tab's target entry. Nothing changes
 * when no entry is returned.
 */
internal suspend fun reifyAndSetTarget(workspaceTreeTabEntity: WorkspaceTreeTabEntity, fileAddress: FileAddress) {
  fileAddress
    .reifyFsEntryForRevealingInFilesTree()
    ?.let { focusedFsEntry ->
      change {
        // Both are checked inside the change because the suspension before it leaves time for
        // either to be removed.
        if (workspaceTreeTabEntity.exists() && focusedFsEntry.exists()) {
          workspaceTreeTabEntity[WorkspaceTreeTabEntity.TargetEntryAttr] = focusedFsEntry
        }
      }
    }
}

@Composable
fun ElnoviaContext.fileTreeView(
  treeModel: TreeModel<WorkspaceTreeItem>,
  entityForDurableState: Entity,
  options: FilesTreeOptions,
) {
  // The cell holds the cursor row's item, or null when the tree has no cursor.
  val treeCursorCell = rememberCell { treeCursor(treeModel)?.item }

  val scrollState = durableState(entityForDurableState, "workspaceScrollState") {
    ScrollState()
  }
  // Non-null while the tree's context menu is open, holding where it opens.
  val menuOriginState = state<MenuOrigin?> { null }

  val actionContextCollector = remember { ActionContextCollector() }

  CellConsumer(treeCursorCell) { treeCursorState ->
    val modifier = Modifier
      .focusGroup()
      .focusData { focusDataInit(treeModel, options) }
      .actionContextCollector(actionContextCollector)
      .testData(WorkspaceTreeKeys.treeModel, treeModel)
      .testData(WorkspaceTreeKeys.treeFocus, focusNode)
    // Context actions are attached only while a cursor row exists. Otherwise the bare modifier is
    // used.
    withModifier(treeCursorState.value?.let { modifier.contextActions(createWorkspaceItemContextActions(options)) } ?: modifier) {
      workspaceTreeBody(menuOriginState, actionContextCollector, treeCursorState, treeModel, scrollState)
    }
  }
}

/**
 * [fileTreeView] under the argument names of the tool views that show a tree of files (the tree of a container's
 * files): [toolEntity] keeps the tree's scroll state. Arguments go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.fileTreeView(
  vararg noClash: Unit,
  treeView: TreeModel<WorkspaceTreeItem>,
  toolEntity: Entity,
  filesTreeOptions: FilesTreeOptions,
) {
  // Forwards to the positional overload with the same arguments.
  fileTreeView(treeView, toolEntity, filesTreeOptions)
}

/**
 * Lets this pointer input see the pointer while a drag is over it. Drags between the program's own
 * views move the pointer as any other gesture does, and Compose hands those moves to every pointer
 * input under it, so there is nothing to switch on; drags that come from other programs reach the
 * window through the window's drop target, not through pointer events.
 */
@Suppress("UNUSED_PARAMETER")
private fun PointerInputScope.setInboundDragEnabled(enabled: Boolean) {}

/**
 * Each pointer event during a drag can scroll one step. Within 40dp of the top it scrolls up by
 * 4dp, and within 40dp of the bottom it scrolls down by 4dp. Example at density 1 with a 400px
 * tall view: y=30 scrolls by -4, y=370 by +4, and y=200 does nothing. Scrolling continues only
 * while pointer events keep arriving.
 */
internal fun Modifier.dragScrollPointerInput(dndRootState: StateCell<DragAndDropTransferState>, scrollState: StateCell<ScrollState>): Modifier = pointerInput(dndRootState, scrollState) {
  setInboundDragEnabled(true)
  // Converted once each time the pointer block starts.
  val dragScrollAreaHeightInPx = dragScrollAreaHeight.toPx()
  awaitPointerEventScope {
    // scroll while something is dragged near the top or bottom edge
    while (true) {
      val event = awaitPointerEvent()
      // The drag state is read without subscribing, so a change in the drag state does not restart
      // the loop.
      if (dndRootState.readNonReactive() !is DragAndDropTransferState.Dragging) continue
      // Events without a position are skipped.
      val y = event.changes.firstOrNull()?.position?.y ?: continue
      val delta = when {
        y < dragScrollAreaHeightInPx -> -dragScrollIncrement.toPx()
        y > size.height - dragScrollAreaHeightInPx -> dragScrollIncrement.toPx()
        else -> continue
      }
      scrollState.update { it.scrolledBy(delta) }
    }
  }
}

@Composable
private fun ElnoviaContext.onFollowingWorkspaceTree(
  workspaceTreeModel: TreeModel<WorkspaceTreeItem>,
  workspaceTreeTabEntity: WorkspaceTreeTabEntity,
) {
  // An element that fails to decode as a FileAddress becomes null and is dropped by the callers.
  val deserializer: (JsonElement) -> FileAddress? = { element ->
    runCatching { Json.decodeFromJsonElement(FileAddress.serializer(), element) }.getOrNull()
  }
  val pluginScope = LocalPluginScope.current

  onFollowing<TreeFollowingExpansions>(WorkspaceTreeKey.expansionsKey) { tree ->
    if (workspaceTreeTabEntity.renamingItem == null) {
      val expansions = tree.expansions.mapNotNull { deserializer(it) }
      val treeRootItem = workspaceTreeModel.root
      // Restarts when the followed expansions or the root change. Addresses with no known entry or
      // no row are skipped.
      launchRestart(expansions, treeRootItem) {
        for (address in expansions) {
          val entry = entryByFileAddress(address) ?: continue
          val path = expandCommand(treeRootItem, entry) ?: continue
          workspaceTreeModel.expand(path)
        }
      }
    }
  }

  onFollowing<TreeFollowingCursor>(WorkspaceTreeKey.cursorKey) { tree ->
    if (workspaceTreeTabEntity.renamingItem == null) {
      val cursor = tree.cursor?.let { deserializer(it) }
      val treeRootItem = workspaceTreeModel.root
      // A known entry is selected at once. An unknown one is first found or created in a saga and
      // then selected.
      if (cursor != null) {
        val targetEntry = entryByFileAddress(cursor)
        if (targetEntry != null) {
          expandCommand(treeRootItem, targetEntry)?.let { path ->
            workspaceTreeModel.select(path)
          }
        }
        else {
          pluginScope.saga(workspaceTreeTabEntity) {
            val entry = cursor.reifyFsEntryForRevealingInFilesTree()
            if (entry != null) {
              expandCommand(treeRootItem, entry)?.let { path -> workspaceTreeModel.select(path) }
            }
          }
        }
      }
    }
  }
}

@Composable
fun ElnoviaContext.renderWorkspaceItem(workspaceItem: WorkspaceTreeItem, path: TreePath, treeItemOpts: TreeItemOpts, filesTreeOptions: FilesTreeOptions) {
  boundary {
    val menuOriginState = state<MenuOrigin?> { null }
    val dndRootState: StateCell<DragAndDropTransferState> = LocalDragAndDropTransferState.current
    val drag = read(dndRootState) as? DragAndDropTransferState.Dragging
    // The row is highlighted only when the drag allows moving files and names a target folder. At
    // least one dragged file must come from a different folder, and the row must be that folder or
    // under it. Example: dragging /a/x.txt over /b highlights /b and its rows, while dragging it
    // over /a highlights nothing.
    val isTargetedByDnd = drag?.data?.let { dragData ->
      dragData[DndMoveFilesEnabledKey] == true &&
      dragData[DndTargetFolderKey]?.let { dropTargetFolder ->
        dragData[DndDraggedFilesKey]?.any { it.parent != dropTargetFolder } == true &&
        workspaceItem.isInSubtreeOf(dropTargetFolder)
      } == true
    } ?: false

    // Rows are shown with focus styling while their menu is open or while they are a drop target.
    // Otherwise the options are used as they are.
    val adjustedTreeItemOpts =
      if (read(menuOriginState) == null && !isTargetedByDnd) treeItemOpts
      else treeItemOpts.copy(focusage = true, isDropTargeted = isTargetedByDnd)

    // A row that is being renamed is replaced by the name input and gets no context menu.
    val renamingItem: WorkspaceTreeItem? = renamingItem(workspaceItem)
    if (renamingItem != null) {
      RenameTreeItem(path, renamingItem, adjustedTreeItemOpts)
    }
    else {
      val actionContextCollector = remember { ActionContextCollector() }

      withModifier(
        Modifier.actionContextCollector(actionContextCollector)
          .workspaceItemContextMenu(workspaceItem, menuOriginState, adjustedTreeItemOpts.isCursor, filesTreeOptions)
      ) {
        renderItemBody(dndRootState, workspaceItem, path, adjustedTreeItemOpts)
      }
    }
  }
}

fun Modifier.workspaceItemContextMenu(
  workspaceItem: WorkspaceTreeItem,
  menuOriginState: StateCell<MenuOrigin?>,
  isCursor: Boolean,
  filesTreeOptions: FilesTreeOptions,
  ): Modifier {
  return then(WorkspaceItemContextMenuPopupModifier(workspaceItem, menuOriginState, isCursor, filesTreeOptions))
}

/**
 * The folder a drop onto this row lands in. That is the row itself when any of its combined
 * entries is a directory, otherwise the nearest such ancestor. Rows that are not files give null.
 */
internal fun WorkspaceTreeItem.dropTargetFolder(): FileWorkspaceTreeItem? =
  when (this) {
    is FileWorkspaceTreeItem -> when {
      combinedEntries().any { it is FSDirectory } -> this
      else -> parent?.dropTargetFolder()
    }
    else -> null
  }

private fun WorkspaceTreeItem.isInSubtreeOf(other: WorkspaceTreeItem): Boolean {
  // The sequence starts at this item, so an item counts as being in its own subtree.
  return generateSequence(this) { it.parent }.any { it == other }
}

/**
 * Decides which item a row shows as being renamed. For a combined folder, the row of its delegate
 * shows the combined item. The row whose key matches the renamed item shows itself. Every other
 * row gets null.
 */
private fun renamingItem(workspaceItem: WorkspaceTreeItem): WorkspaceTreeItem? {
  val key = workspaceItem.key
  val renamedItem = workspaceItem.root.renamedItem
  val renamedItemKey = (renamedItem as? CombinedFolderWorkspaceTreeItem)?.delegate?.key
  return when {
    renamedItemKey == key -> renamedItem
    renamedItem?.key == key -> workspaceItem
    else -> null
  }
}

@Composable
fun ElnoviaContext.renderDraggedItems(workspaceTreeItems: List<WorkspaceTreeItem>) {
  // One item shows its name, and several show a count, for example "3 items".
  val text = if (workspaceTreeItems.size == 1) workspaceTreeItems[0].name else "${workspaceTreeItems.size} items"
  Box(Modifier
        .height(22.dp)
        .padding(start = 6.dp)
        .background(theme[ThemeKeys.ListItemBackgroundDragAndDrop], RoundedCornerShape(4.dp))
        .padding(horizontal = 6.dp),
      Alignment.Center) {
    UiText(buildStringWithMatcher(text, null, color = theme[ThemeKeys.ListItemTextDefault]),
           textStyle = TextStyleKeys.Default,
           paragraphStyle = ElnoviaParagraphStyle.OneLine)
  }
}

@Composable
fun ElnoviaContext.createWorkspaceItemContextActions(options: FilesTreeOptions, onConfirm: () -> Unit = {}): List<Action> {
  val pluginScope = LocalPluginScope.current
  return listOfNotNull(copyExternalLibraryItemAction(pluginScope, onConfirm),
                       newFileAction(options, pluginScope, onConfirm),
                       renameAction(pluginScope, onConfirm),
                       Action(WorkspaceTreeActionIds.OpenInSplit.id,
                              setOf(NavigationDataKeys.NavigationData),
                              ActionPresentation("Open in Split"),
                              triggers = setOf(CommonTrigger.AlternativeConfirm)) { actionContext ->
                         actionContext.performAction(NavigationActionId.NavigateInSplit.id).also { result ->
                           if (result == Propagate.STOP) onConfirm()
                         }
                       })
}

private fun copyExternalLibraryItemAction(pluginScope: PluginScope, onConfirm: () -> Unit): Action {
  // Bound to the Copy shortcut and needs both the target items and the window manager before it is
  // offered.
  return buildAction(WorkspaceTreeActionIds.CopyName.id, "Copy") {
    shortcut(CommonTrigger.Copy)
    allowSupervisor()
    tags(FILES_TREE_CHANGE_ACTION_TAG)
    val items = required(WorkspaceTreeDataKeys.TargetTreeItems)
    val windowManager = required(CommonDataKeys.WindowManagerActionDataKey)

    dynamic {
      copyExternalLibraryItemBody(items, pluginScope, onConfirm, windowManager)
    }
  }
}

private fun newFileAction(options: FilesTreeOptions, pluginScope: PluginScope, onConfirm: () -> Unit = {}): Action {
  // Bound to the NewFile shortcut. The offer itself is decided in newFileBody.
  return buildAction(WorkspaceTreeActionIds.InitFileCreation.id, "New File…") {
    shortcut(CommonTrigger.NewFile)
    allowSupervisor()
    tags(FILES_TREE_CHANGE_ACTION_TAG)
    val treeModelKey = required(WorkspaceTreeDataKeys.TreeModel)
    val items = required(WorkspaceTreeDataKeys.TargetTreeItems)

    dynamic {
      newFileBody(items, options, treeModelKey, pluginScope, onConfirm)
    }
  }
}

private fun renameAction(pluginScope: PluginScope, onConfirm: () -> Unit): Action {
  // Unlike the others, it has no shortcut.
  return buildAction(WorkspaceTreeActionIds.InitRename.id, "Rename…") {
    allowSupervisor()
    tags(FILES_TREE_CHANGE_ACTION_TAG)
    val treeModelKey = required(WorkspaceTreeDataKeys.TreeModel)
    val items = required(WorkspaceTreeDataKeys.TargetTreeItems)

    dynamic {
      renameBody(items, treeModelKey, pluginScope, onConfirm)
    }
  }
}

/**
 * Draws the name input that replaces a row during renaming, with its validation error popup and
 * Undo bound to cancelling.
 */
@Composable
private fun ElnoviaContext.RenameTreeItem(
  treePath: TreePath,
  workspaceItem: WorkspaceTreeItem,
  treeItemOpts: TreeItemOpts,
) {
  val pluginScope = LocalPluginScope.current
  val errorState = state<ValidationError?> { null }

  val initialInputData = state {
    // For a file such as "report.txt", the last dot at 6 puts the caret before the extension. A
    // name that starts with its only dot, such as ".env", and any expandable item keep the default
    // input data.
    createTextInputData(workspaceItem.name, true).let { data ->
      val lastIndexOfDot = workspaceItem.name.lastIndexOf('.')

      // preselect the name without its extension
      if (lastIndexOfDot > 0 && !workspaceItem.expandable) {
        data.copy(data.editor.mutate { selectBeforeDot(lastIndexOfDot) })
      }
      else {
        data
      }
    }
  }
  val textInputModel: TextInputModel = textInputModel(
    initialInputData,
    onValueChange = { newName ->
      errorState.update { validationError ->
        workspaceItem.setRenameError(newName, validationError)
      }
    },
    onCancel = {
      workspaceItem.cancelRename(null, false)
      pluginScope.changeAsync {
        with(workspaceItem.root) {
          stopRenaming(workspaceItem)
        }
      }
    },
    onConfirm = { newName ->
      if (newName.isNotEmpty() && read(errorState) == null) {
        pluginScope.saga {
          workspaceItem.renameSaga(newName, errorState)
        }
      }
      else if (newName.isEmpty()) {
        errorState.update { validationError ->
          workspaceItem.setEmptyNameError(newName, validationError)
        }
      }
    },
  )

  TreeItemDecoration(
    treePath,
    treeItemOpts.copy(isActive = true),
    WorkspaceTreeRenameTreeItemClosure,
    modifier = Modifier
      .padding(start = defaultTreeItemStartPadding())
      .height(defaultTreeItemHeight())
      .contextActions(Action(WorkspaceTreeActionIds.CancelRename.id,
                             presentation = ActionPresentation("Cancel Rename"),
                             triggers = setOf(CommonTrigger.Undo),
                             perform = sagaAction {
                               cancelRename(pluginScope, workspaceItem, textInputModel, false)
                             })),
  ) { _, _, _ ->
    if (!treeItemOpts.isToggleable) {
      Icon(fileIcon(read(textInputModel.state).content, null))
      Spacer(Modifier.width(4.dp))
    }
    // Leaving composition also cancels. cancelRename does nothing when the rename has already
    // ended.
    onDestroy {
      cancelRename(pluginScope, workspaceItem, textInputModel, false)
    }

    // The error style is used while a validation error is present.
    val textInputStyle = if (read(errorState) == null) TreeCellInnerTextInputStyle()
    else TreeCellInnerErrorTextInputStyle()

    Box(
      Modifier
        .weight(1.0f)
        .fillMaxHeight()
        .validationErrorPopup(read(errorState)?.message,
                              Modifier
                                .padding(top = 2.dp)
                                .widthIn(max = 200.dp)),
      propagateMinConstraints = true,
      content = WorkspaceTreeRenameTreeItemClosure3x2(textInputStyle, pluginScope, workspaceItem, textInputModel),
    )
  }
}

/**
 * Ends a rename if one is still active for this row, passing the typed text and whether to perform
 * the rename. When no rename is found, nothing happens, so repeated calls are harmless.
 */
internal fun cancelRename(
  pluginScope: PluginScope,
  workspaceItem: WorkspaceTreeItem,
  textInputModel: TextInputModel,
  performRename: Boolean,
) {
  pluginScope.changeAsync {
    val renamingItem = renamingItem(workspaceItem)
    if (renamingItem != null) {
      with(workspaceItem.root) {
        renamingItem.cancelRename(textInputModel.state.readNonReactive().content, performRename)
        stopRenaming(renamingItem)
      }
    }
  }
}

/**
 * The same key the tree model resolves back to an entry through fsEntryEid.
 */
fun workspaceTreeItemEntryKey(fsEntry: FSEntry): FileWorkspaceItemKey {
  return FileWorkspaceItemKey(fsEntry.eid)
}

/**
 * Context file for file rows that have an address. The type comes from the entry: directory, file,
 * or unknown for anything else.
 */
internal fun WorkspaceTreeItem.contextFile(): ContextFile? {
  val item = this
  return if (item is FileWorkspaceTreeItem) {
    item.fileAddress()?.let { fileAddress ->
      val entry = item.entry
      ContextFile(fileAddress, when (entry) {
        is FSDirectory -> ContextFileType.Directory
        is FSFile -> ContextFileType.File
        else -> ContextFileType.Unknown
      })
    }
  }
  else null
}

fun ContributionScope.registerWorkspaceTreeActionIds() {
  // Registers every workspace tree action id as key-bindable and reports all of them.
  WorkspaceTreeActionIds.entries.forEach { registerKeyBoundableAction(it.id) }
  reportedActions { WorkspaceTreeActionIds.entries.map { it.id } }
}

// The named bodies below are the lambdas of this file; each runs the closure class that writes it out.

/** Publishes the tree's model, selection, cursor, context files and navigation data to the focus data. */
private fun FocusDataContext.focusDataInit(treeModel: TreeModel<WorkspaceTreeItem>, options: FilesTreeOptions) {
  WorkspaceTreeFileTreeViewClosure1x1(treeModel, options)(this)
}

/**
 * The tree view with its context menu: the menu is shown while [menuOriginState] holds an origin and
 * opens there; closing it clears the origin.
 */
@Composable
private fun ElnoviaContext.workspaceTreeBody(
  menuOriginState: StateCell<MenuOrigin?>,
  actionContextCollector: ActionContextCollector,
  treeCursorState: State<WorkspaceTreeItem?>,
  treeModel: TreeModel<WorkspaceTreeItem>,
  scrollState: StateCell<ScrollState>,
) {
  val popupShownState = lens(menuOriginState, WorkspaceTreeFileTreeViewClosure1x3x1, WorkspaceTreeFileTreeViewClosure1x3x2)
  withCloseablePopup(
    popupShownState,
    WorkspaceTreeFileTreeViewClosure1x3x3(actionContextCollector, treeCursorState, menuOriginState),
    read(menuOriginState).toPopupPosition(),
    content = WorkspaceTreeFileTreeViewClosure1x3x4(treeModel, scrollState, menuOriginState),
  )
}

/** The item as a drop target and a drag source, with its right-click handling. */
@Composable
private fun ElnoviaContext.renderItemBody(
  dndRootState: StateCell<DragAndDropTransferState>,
  workspaceItem: WorkspaceTreeItem,
  path: TreePath,
  treeItemOpts: TreeItemOpts,
) {
  WorkspaceTreeRenderWorkspaceItemClosure1x1x1(workspaceItem, dndRootState, path, treeItemOpts)(this)
}

/** Offers copying the names of the selected external libraries to the clipboard. */
private fun PresenterScope.copyExternalLibraryItemBody(
  items: Requirement<List<WorkspaceTreeItem>>,
  pluginScope: PluginScope,
  onConfirm: () -> Unit,
  windowManager: Requirement<WindowManager>,
) {
  WorkspaceTreeCopyExternalLibraryItemActionClosure1x1(items, pluginScope, onConfirm, windowManager)(this)
}

/**
 * Offers creating a file for a single target item: inside it when it is expandable, next to it
 * otherwise; only where the tree allows new files and the folder allows new children. The new item
 * is selected and opens for naming.
 */
private fun PresenterScope.newFileBody(
  items: Requirement<List<WorkspaceTreeItem>>,
  options: FilesTreeOptions,
  treeModelKey: Requirement<TreeModel<WorkspaceTreeItem>>,
  pluginScope: PluginScope,
  onConfirm: () -> Unit,
) {
  // Without callback the action is not offered.
  if (!options.allowNewFileAction) return
  // Zero or several targets give null, so the action is not offered.
  val item = getValue(items).singleOrNull()
  val target = item?.takeIf {
    // An expandable item must accept children itself, while a leaf needs its parent to accept
    // them. A leaf with no parent gives false.
    if (it.expandable) it.allowCreateChild else it.parent?.allowCreateChild ?: false
  }
  if (target != null) {
    callback {
      // Search is cancelled first so the new file's path can be selected in the full tree.
      getValue(treeModelKey).cancelSearch()
      pluginScope.changeAsync {
        with(target.root) {
          // When newFile returns null, nothing is selected.
          newFile(target, directory = false)?.let { newFileItem ->
            this@callback.getValue(treeModelKey).select(newFileItem.treePath())
          }
        }
      }
      // Called right after the change is scheduled, before it has run.
      onConfirm()
    }
  }
}

/** Offers renaming a single writable target item: the item turns into a name input in the tree. */
private fun PresenterScope.renameBody(
  items: Requirement<List<WorkspaceTreeItem>>,
  treeModelKey: Requirement<TreeModel<WorkspaceTreeItem>>,
  pluginScope: PluginScope,
  onConfirm: () -> Unit,
) {
  // Only a single target that is writable can be renamed.
  val item = getValue(items).singleOrNull()?.takeIf { it.writable }
  if (item != null) {
    callback {
      getValue(treeModelKey).cancelSearch()
      pluginScope.changeAsync {
        with(item.root) {
          startRenaming(item)
        }
      }
      onConfirm()
    }
  }
}

/** Selects the name before its extension: one caret at [lastIndexOfDot], see the rename input. */
private fun MutableEditor.selectBeforeDot(lastIndexOfDot: Int) {
  WorkspaceTreeRenameTreeItemTextInputModelClosure1x1x1(lastIndexOfDot.toLong())(this)
}

/** The error for [newName] as typed: the item's validation of it, replacing [current]. */
private fun WorkspaceTreeItem.setRenameError(newName: String, current: ValidationError?): ValidationError? =
  WorkspaceTreeRenameTreeItemTextInputModelClosure2x1(this, newName)(current)

/** The error for an empty name on confirm: the item's validation of it, replacing [current]. */
private fun WorkspaceTreeItem.setEmptyNameError(newName: String, current: ValidationError?): ValidationError? =
  WorkspaceTreeRenameTreeItemTextInputModelClosure4x2(this, newName)(current)

/** Renames the item; the outcome goes to [errorState], and a success ends the rename mode. */
private suspend fun WorkspaceTreeItem.renameSaga(newName: String, errorState: StateCell<ValidationError?>) {
  // coroutineScope makes renameSaga return only after every coroutine the rename starts has
  // finished.
  coroutineScope {
    WorkspaceTreeRenameTreeItemTextInputModelClosure4x1(this@renameSaga, newName, errorState)(this)
  }
}
