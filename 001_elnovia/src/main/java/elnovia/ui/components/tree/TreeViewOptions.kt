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
)
