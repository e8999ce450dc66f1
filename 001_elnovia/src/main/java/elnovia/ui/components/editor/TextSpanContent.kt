package elnovia.ui.components.editor

sealed class TextSpanContent {
  abstract fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport

  abstract fun offsetToCoord(offset: Long): Float

  abstract val width: Float

  abstract val rtl: Boolean
}
