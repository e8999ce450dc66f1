package elnovia.ui.components.tree

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.core.OverlayHostKey

/**
 * Behavior and theming options for [TreeView], bundled in one value type.
 */
data class TreeViewOptions(
    /**
     * Fire the confirm action on a single mouse click. Off by default.
     */
    val confirmOnClick: Boolean = false,

    /**
     * Toggle expand/collapse on a single click on a row.
     * Off by default.
     */
    val toggleOnClick: Boolean = false,

    /**
     * Auto-select the first visible row when the tree first appears with
     * no selection. Default: on.
     */
    val selectFirstItem: Boolean = true,

    /**
     * Auto-select the first visible row when the tree gains focus and
     * nothing is selected. Default: on.
     */
    val selectFirstItemOnFocus: Boolean = true,

    /**
     * When true (default), the selection follows the moving cursor.
     * Also decides the default of [keyboardSelectActionEnabled].
     */
    val updateSelectionWithCursor: Boolean = true,

    /**
     * Whether leaf rows are indented. Default: on.
     */
    val indentLeaves: Boolean = true,

    /**
     * Speed-search (type-to-select) behaviour. Default is
     * [SpeedSearchOptions.None] (off).
     */
    val speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.None,

    /**
     * Multi-selection switch. Off by default.
     */
    val multiSelectionEnabled: Boolean = false,

    /**
     * Home / End actions (jump to first / last row). Default: on.
     */
    val homeEndActionsEnabled: Boolean = true,

    /**
     * Keyboard select actions. By default enabled only when
     * [updateSelectionWithCursor] is off.
     */
    val keyboardSelectActionEnabled: Boolean = !updateSelectionWithCursor,

    /**
     * Set to false to block keyboard-driven expand/collapse toggles.
     * Default: on.
     */
    val keyboardToggleActionEnabled: Boolean = true,

    /**
     * Padding around the row content. Default: zero on all sides.
     */
    val contentPadding: PaddingValues = PaddingValues(0.dp),

    /**
     * OverlayHostKey addressing the focus-border overlay. Default
     * [TreeHostKey].
     */
    val focusBorderOverlayHostKey: OverlayHostKey = TreeHostKey,

    /**
     * Shape of the focus border. Default [RectangleShape].
     */
    val focusBorderShape: Shape = RectangleShape,

    /**
     * Whether the root row is shown. When off, the root's children are shown at depth 0 and the root is
     * always open, as for a root item that is not visible. Default: on.
     */
    val showRoot: Boolean = true,

    /**
     * Open the root when the tree first appears, so that its children show at once. Off by default.
     */
    val expandRoot: Boolean = false,

    /**
     * Draw a thin vertical line at each indent level left of a row, so rows of one parent line up
     * visibly. Off by default.
     */
    val showIndentGuides: Boolean = false,

    /**
     * Whether the tree takes the keyboard focus when clicked. A tree that does not (one that sits inside a
     * view that keeps the focus itself) still answers clicks. Default: on.
     */
    val isFocusable: Boolean = true,

    /**
     * Whether the rows answer clicks and keys at all. Off while the tree is shown for reading only (for
     * example while one of its rows is being renamed). Default: on.
     */
    val interactive: Boolean = true,

    /**
     * Whether the rows at the top level show their expand/collapse mark. Without it they open and close
     * by keys and clicks only. Default: on.
     */
    val showRootHandles: Boolean = true,

    /**
     * Space opens a closed cursor row and closes an open one. Off by default.
     */
    val expandsOnSpace: Boolean = false,

    /**
     * Leave room below the last row, so that it can be scrolled up to the top of the view. Off by default.
     */
    val isOverscrollEnabled: Boolean = false,

    /**
     * Whether the rows show the actions that their items bring (the inline buttons of a row). Default: on.
     */
    val showInnerActions: Boolean = true,

    /**
     * When a popup opened from the tree picks an item, the cursor moves to that item's row. Default: on.
     */
    val moveCursorToPopupSelection: Boolean = true,

    /**
     * Whether the root row gets the actions its item brings, like any other row. Default: on.
     */
    val generateActionsForRoot: Boolean = true,

    /**
     * When the cursor moves to a row out of view, scroll only as far as needed to show it, rather than
     * bringing it to the middle. Default: on.
     */
    val autoScrollSmart: Boolean = true,

    /**
     * Keep the state of the rows (which are open, the cursor) when the tree is shown again. Default: on.
     */
    val preserveInnerState: Boolean = true,

    /**
     * Whether rows can be dragged out of the tree and items dropped onto it. Off by default.
     */
    val dragAndDropEnabled: Boolean = false,

    /**
     * Enter on a row that has children opens it when closed and closes it when open, instead of confirming it; Enter
     * on a leaf confirms as usual. Off by default.
     */
    val expandOnConfirm: Boolean = false,
)

/**
 * The options under the other names their callers give them: [withRoot] says that the model is built on a root item of
 * its own, which is not drawn ([TreeViewOptions.showRoot] off: the debugger's threads tree gives its session as the root,
 * whose row has no title to draw, and its threads show at the top) ([rootVisible] is
 * said of the root that its callers mark isRoot, which that node's form hides itself: the tree's own root still shows),
 * [search] and [speedSearch] for [TreeViewOptions.speedSearchOptions], [clickableInBackground] and [expandOnSingleClick]
 * for [TreeViewOptions.toggleOnClick] (a single click opens and closes a row), [singleClickNavigation] for
 * [TreeViewOptions.confirmOnClick], [keyNavigatesSelection] for [TreeViewOptions.updateSelectionWithCursor],
 * [selectOnFocus] for [TreeViewOptions.selectFirstItemOnFocus], [multiSelection] for
 * [TreeViewOptions.multiSelectionEnabled] (also [multiSelect]), [speedSearchOpts] for [TreeViewOptions.speedSearchOptions],
 * [selectFirstOnFocus] for [TreeViewOptions.selectFirstItemOnFocus], [dragAndDrop] for [TreeViewOptions.dragAndDropEnabled] and
 * [isMoveCursorToPopupSelection] for [TreeViewOptions.moveCursorToPopupSelection]. [noClash] is never passed: it keeps
 * calls that name only the class's own parameters on the constructor.
 */
fun TreeViewOptions(
    vararg noClash: Unit,
    withRoot: Boolean? = null,
    rootVisible: Boolean? = null,
    search: SpeedSearchOptions? = null,
    speedSearch: SpeedSearchOptions? = null,
    clickableInBackground: Boolean? = null,
    expandOnSingleClick: Boolean? = null,
    singleClickNavigation: Boolean? = null,
    keyNavigatesSelection: Boolean? = null,
    selectOnFocus: Boolean? = null,
    multiSelection: Boolean? = null,
    dragAndDrop: Boolean? = null,
    isMoveCursorToPopupSelection: Boolean? = null,
    multiSelect: Boolean? = null,
    speedSearchOpts: SpeedSearchOptions? = null,
    selectFirstOnFocus: Boolean? = null,
    expandOnConfirm: Boolean = false,
    speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.None,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    showRoot: Boolean = true,
    expandRoot: Boolean = false,
    indentLeaves: Boolean = true,
    isFocusable: Boolean = true,
    interactive: Boolean = true,
    showRootHandles: Boolean = true,
    expandsOnSpace: Boolean = false,
    isOverscrollEnabled: Boolean = false,
    showInnerActions: Boolean = true,
    generateActionsForRoot: Boolean = true,
    autoScrollSmart: Boolean = true,
    preserveInnerState: Boolean = true,
): TreeViewOptions {
    val updateSelectionWithCursor = keyNavigatesSelection ?: true
    return TreeViewOptions(
        confirmOnClick = singleClickNavigation ?: false,
        toggleOnClick = clickableInBackground ?: expandOnSingleClick ?: false,
        selectFirstItemOnFocus = selectOnFocus ?: selectFirstOnFocus ?: true,
        updateSelectionWithCursor = updateSelectionWithCursor,
        indentLeaves = indentLeaves,
        speedSearchOptions = search ?: speedSearch ?: speedSearchOpts ?: speedSearchOptions,
        multiSelectionEnabled = multiSelection ?: multiSelect ?: false,
        keyboardSelectActionEnabled = !updateSelectionWithCursor,
        contentPadding = contentPadding,
        showRoot = showRoot && withRoot != true,
        expandRoot = expandRoot,
        isFocusable = isFocusable,
        interactive = interactive,
        showRootHandles = showRootHandles,
        expandsOnSpace = expandsOnSpace,
        isOverscrollEnabled = isOverscrollEnabled,
        showInnerActions = showInnerActions,
        moveCursorToPopupSelection = isMoveCursorToPopupSelection ?: true,
        generateActionsForRoot = generateActionsForRoot,
        autoScrollSmart = autoScrollSmart,
        preserveInnerState = preserveInnerState,
        dragAndDropEnabled = dragAndDrop ?: false,
        expandOnConfirm = expandOnConfirm,
    )
}
