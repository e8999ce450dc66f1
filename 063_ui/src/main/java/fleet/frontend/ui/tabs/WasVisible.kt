/*
 * Records whether the window's left, right and bottom panels were visible.
 */
package fleet.frontend.ui.tabs

internal data class WasVisible(
    val leftPanel: Boolean,
    val rightPanel: Boolean,
    val bottomPanel: Boolean,
)
