/*
 * Immutable snapshot of a layout entity's focus, visibility and preview state.
 */
package fleet.frontend.layout

internal data class LayoutEntityData(
    val isFocused: Boolean,
    val isVisible: Boolean,
    val isInPreview: Boolean,
    val uid: SharedLayoutId,
)
