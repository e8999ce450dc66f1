/*
 * Pairs a Long offset with a flag for whether it covers text.
 */
package elnovia.ui.components.editor

data class PositionWithinViewport(
  val offset: Long,
  val coversText: Boolean
)
