// Stand-in for abs on Dp that the IDE maker's Compose fork adds beside min and max.
package androidx.compose.ui.unit

/** The magnitude of [dp]: the same distance, never negative. */
fun abs(dp: Dp): Dp = if (dp < 0.dp) -dp else dp
