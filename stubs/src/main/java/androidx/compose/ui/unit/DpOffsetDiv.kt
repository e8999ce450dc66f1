// Stand-in for the DpOffset division that the IDE maker's Compose fork adds.
package androidx.compose.ui.unit

/** Both coordinates of the offset divided by [divisor]. */
operator fun DpOffset.div(divisor: Int): DpOffset = DpOffset(x / divisor, y / divisor)
