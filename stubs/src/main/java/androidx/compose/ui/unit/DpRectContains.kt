// Stand-in for the DpRect membership test that the IDE maker's Compose fork adds.
package androidx.compose.ui.unit

/** Whether [offset] lies in the rectangle: its left and top edges included, its right and bottom edges not. */
operator fun DpRect.contains(offset: DpOffset): Boolean =
  offset.x >= left && offset.x < right && offset.y >= top && offset.y < bottom
