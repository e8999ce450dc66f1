/*
 * Groups the display flags a view header is drawn with.
 */
package fleet.frontend.layout

data class ViewHeaderState(
  val active: Boolean,
  val focused: Boolean,
  val hovered: Boolean,
  val dragged: Boolean,
  val alwaysShowCloseButton: Boolean
)
