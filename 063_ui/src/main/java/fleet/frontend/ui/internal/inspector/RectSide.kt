/*
 * Names the four sides of a rectangle, one constant per side.
 */
package fleet.frontend.ui.internal.inspector

internal enum class RectSide {
  TOP,
  BOTTOM,
  LEFT,
  RIGHT,
}
