/*
 * Records whether the left, right and bottom panels were visible.
 */
package fleet.frontend.ui.layout.window

data class WasVisible(val leftPanel: Boolean,
                      val rightPanel: Boolean,
                      val bottomPanel: Boolean)
