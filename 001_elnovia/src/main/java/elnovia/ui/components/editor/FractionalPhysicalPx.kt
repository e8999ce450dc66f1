/*
 * Converts an Int to a Float unchanged, with no density scaling.
 */
package elnovia.ui.components.editor

fun Int.toFractionalPx(): Float {
  return toFloat()
}
