/*
 * Holds an interline with its top, left, height and any-typed id.
 */
package elnovia.ui.components.editor

import andel.lines.Interline

data class InterlineWidget(
    val id: Any,
    val top: Int,
    val left: Int,
    val height: Int,
    val interline: Interline,
)
