/*
 * Composes the editor's navigation bar from status-bar data, builds the file tree model shown in
 * its popup, and supplies the keyboard actions the bar handles while focused. The bar keeps two
 * cells computed from the shared data state and passes them, with the raw data and the caller's
 * requestEditorFocus callback, into its content. The same callback reaches the popup tree's open
 * saga and the Cancel action, so every way out of the bar hands focus back through one path. Tree
 * nodes are built by treeItem, and findNamedParent searches a syntax node's ancestors for the
 * nearest file-structure element.
 */
@file:JvmName("NavigationBarKt")

package fleet.frontend.navigationBar

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.common.document.EditorEntity
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.runtime.rememberCell
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.PanelsStyle
import fleet.frontend.filetree.FileWorkspaceTreeItem
import fleet.frontend.filetree.FileWorkspaceTreeItemImpl
import fleet.frontend.filetree.FilesTreeOptions
import fleet.frontend.filetree.NewFileWorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.WorkspaceTreeSettingsKeys
import fleet.frontend.filetree.workspaceTreeItemEntryKey
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.model.performAction
import elnovia.state
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
internal fun ElnoviaContext.NavigationBar(
    data: State<EditorStatusBarData>,
    requestEditorFocus: (ClosureContext) -> Unit,
) {
    boundary {
        // Both cells are built from the same data state, so they change together whenever the
        // status-bar data changes.
        val fileAddress = rememberCell(NavigationBarNavigationBarFileAddressClosure1x1(data))
        val namedParentAstNodeWithAspect =
            rememberCell(NavigationBarNavigationBarNamedParentAstNodeWithAspectClosure1x1(data))

        // Tracks whether focus is anywhere inside the bar; the focus binding makes the bar one focus group, with a focus
        // node of its own that holds the bar's actions while the bar has the focus.
        val hasFocus = remember { mutableStateOf(false) }
        // The focus listener writes into hasFocus. The content closure gets both cells, the raw
        // data and requestEditorFocus, so the bar's content and its way back to the editor use the
        // caller's callback.
        withModifier(
            Modifier
                .onFocusChanged(NavigationBarNavigationBarClosure1x1(hasFocus))
                .focusBinding(remember { FocusBinding.unbound<Unit>(null) }),
            NavigationBarNavigationBarClosure1x2(
                fileAddress,
                namedParentAstNodeWithAspect,
                requestEditorFocus,
                data
            )
        )
    }
}

// Address of the ancestor obtained by dropping the last [rightIdx] path components.
internal fun fileAddrAtIndex(initialAddr: FileAddress, rightIdx: Int): FileAddress =
    initialAddr.copy(
        path = initialAddr.path.copy(
            components = initialAddr.path.components.dropLast(rightIdx)
        )
    )

@Composable
internal fun ElnoviaContext.pathSeparator() {
    // Both pathSeparator overloads pass the same closure object, so changing the separator changes
    // it in both places.
    boundary(NavigationBarPathSeparatorClosure)
}

/** [pathSeparator] in a row of the bar. */
@Composable
internal fun RowScope.pathSeparator() {
    boundary(NavigationBarPathSeparatorClosure)
}

/**
 * Builds the popup tree rooted at rootItem with selectedItem preselected. Confirming a single
 * addressed file item starts a saga with the window, the address and requestEditorFocus.
 */
@Composable
internal fun ElnoviaContext.filesTreeModel(
    rootItem: FSDirectory,
    selectedItem: FSEntry,
    editor: EditorEntity,
    requestEditorFocus: (ClosureContext) -> Unit,
): TreeModel<WorkspaceTreeItem> {
    val window = LocalWindowEntity.current
    val root = NavigationBarPopupTreeRoot(rootItem, editor)
    // The initial selection path has two levels, the selected entry's key under the root's key.
    // For example, root directory src and selected file Main.kt give the path src then Main.kt.
    val selectedTreeItemPath = TreePath(
        workspaceTreeItemEntryKey(selectedItem),
        TreePath(workspaceTreeItemEntryKey(rootItem), null)
    )
    val filesTreeOptions = FilesTreeOptions(false, true, false)
    val pluginScope = LocalPluginScope.current
    val selection = state(NavigationBarFilesTreeModelClosure(selectedTreeItemPath))
    // The root flag keeps its default of true here, so the top item itself cannot be selected.
    val rootTreeItem = FileWorkspaceTreeItemImpl(rootItem, null, root).treeItem(pluginScope, filesTreeOptions)
    // Folders expand on a single click only when the toggle-folder setting is singleClick. Any
    // other mode leaves expandOnSingleClick false.
    val singleClick = querySettingsKey(WorkspaceTreeSettingsKeys.toggleFolderMode) ==
        WorkspaceTreeSettingsKeys.ClickMode.singleClick
    val speedSearch = SpeedSearchOptions.Default()
    // Rounded panels get 6dp of vertical padding inside the tree. Rectangular panels get none.
    val verticalPadding = when (IslandsLayoutKeys.panelsStyleKey.current) {
        PanelsStyle.Rectangular -> 0.dp
        PanelsStyle.Rounded -> 6.dp
    }
    val options = TreeViewOptions(
        expandOnSingleClick = singleClick,
        multiSelection = false,
        dragAndDrop = false,
        speedSearch = speedSearch,
        contentPadding = PaddingValues(vertical = verticalPadding),
    )
    // The callback acts only when exactly one item is confirmed, since singleOrNull yields null
    // for zero or several items. The item must also be a FileWorkspaceTreeItem with a non-null
    // address. Otherwise nothing runs.
    return treeModel(rootTreeItem, options, selection) { confirmedItems ->
        confirmedItems.singleOrNull()?.let {
            (it.item as? FileWorkspaceTreeItem)?.let { fileItem ->
                fileItem.fileAddress()?.let { fileAddress ->
                    val notDirectory = fileItem.entry !is FSDirectory && fileItem.entry != null
                    // The saga is launched in the plugin scope and receives the tree model
                    // receiver, so its work is not tied to this callback's return.
                    pluginScope.saga(
                        body = NavigationBarFilesTreeModelClosure2x2x1(
                            fileAddress,
                            window,
                            notDirectory,
                            requestEditorFocus,
                            this@treeModel
                        )
                    )
                    // Opening a file closes the popup; directories keep it open.
                    if (notDirectory) {
                        actionContext.performAction(CommonTrigger.Cancel)
                    }
                }
            }
        }
        // STOP is returned for every confirmation, including ones that matched nothing, so the
        // confirm event is marked handled here.
        Propagate.STOP
    }
}

/**
 * Maps one workspace item to a tree node. The key and name serve as identity and speed-search
 * text, a root node is never selectable, and a NewFileWorkspaceTreeItem starts in editing mode.
 */
internal fun WorkspaceTreeItem.treeItem(
    pluginScope: PluginScope,
    filesTreeOptions: FilesTreeOptions,
    root: Boolean = true,
): TreeItem<WorkspaceTreeItem> {
    val item = this
    return TreeItem(
        key = key,
        item = item,
        expandable = item.expandable,
        root = root,
        editing = item is NewFileWorkspaceTreeItem,
        selectable = !root,
        children = NavigationBarTreeItemClosure(item, pluginScope, filesTreeOptions),
        actions = NavigationBarTreeItemClosure2(pluginScope, item),
        searchText = item.name,
        renderer = NavigationBarTreeItemClosure3(item, filesTreeOptions),
    )
}

/**
 * Returns four actions, each bound to one shortcut. The previous and next actions both take
 * navbarItemsCount and popupState, Confirm takes only popupState, and Cancel only calls through
 * requestEditorFocus.
 */
internal fun navigationBarContextActions(
    navbarItemsCount: Int,
    popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
    requestEditorFocus: (ClosureContext) -> Unit,
): List<Action> = listOf(
    buildAction(NavbarActionIds.Prev.id, "Previous Navigation Bar Item") {
        shortcut(CommonTrigger.ArrowLeft)
        callback(NavigationBarNavigationBarContextActionsClosure1x1(popupState, navbarItemsCount))
    },
    buildAction(NavbarActionIds.Next.id, "Next Navigation Bar Item") {
        shortcut(CommonTrigger.ArrowRight)
        callback(NavigationBarNavigationBarContextActionsClosure2x1(popupState, navbarItemsCount))
    },
    buildAction(NavbarActionIds.Open.id, "Open Navigation Bar Tree") {
        shortcut(CommonTrigger.Confirm)
        callback(NavigationBarNavigationBarContextActionsClosure3x1(popupState))
    },
    buildAction(NavbarActionIds.FocusEditor.id, "Return Focus To Editor") {
        shortcut(CommonTrigger.Cancel)
        callback(NavigationBarNavigationBarContextActionsClosure4x1(requestEditorFocus))
    },
)

/**
 * Returns the first node from ancestors() for which f yields an aspect that accepts that node as a
 * file-structure element, wrapped as an IJNodeAspect. It returns null when none qualifies.
 */
internal fun findNamedParent(
    currentNode: SyntaxNode,
    f: (SyntaxNode) -> PresentableNodeAspect?,
): NodeWithAspect<PresentableNodeAspect>? =
    currentNode.ancestors()
        .map {
            val aspect = f(it)
            // A null aspect, or one that rejects the node, maps to null and is filtered out, so
            // the search moves on to the next ancestor instead of stopping.
            if (aspect != null && aspect.isFileStructureElement(it)) IJNodeAspect(it, aspect) else null
        }
        .filterNotNull()
        .firstOrNull()

internal fun ContributionScope.registerNavbarActionIds() {}
