// Stand-in for the centre of a DpRect that the IDE maker's Compose fork adds.
package androidx.compose.ui.unit

/** The point halfway between the left and right edges and halfway between the top and bottom edges. */
val DpRect.center: DpOffset
  get() = DpOffset((left + right) / 2, (top + bottom) / 2)
