/*
 * Describes a widget anchored at a text offset, with horizontal bounds and background.
 */
package elnovia.ui.components.editor

data class InTextWidget(
  val offset: Long,
  val left: Int,
  val right: Int,
  val background: Background,
)
