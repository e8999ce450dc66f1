// Stand-in for the abs extension on Dp that the IDE maker's Compose fork adds.
package androidx.compose.ui.unit

/** The magnitude of this distance: the same distance, never negative. */
fun Dp.abs(): Dp = abs(this)
