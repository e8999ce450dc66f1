package elnovia.ui.components.editor

/**
 * coversText tells whether the offset lies over actual text.
 */
internal data class PositionWithinViewport(
  val offset: Long,
  val coversText: Boolean
)
