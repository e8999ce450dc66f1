// Stand-in for the rememberInfiniteTransition form of the IDE maker's Compose fork that takes the view context.
package androidx.compose.animation.core

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/** [rememberInfiniteTransition] called with the view context it runs in. */
@Composable
@JvmName("rememberInfiniteTransitionOnContext")
fun rememberInfiniteTransition(context: ElnoviaContext, label: String = "InfiniteTransition"): InfiniteTransition =
  rememberInfiniteTransition(label)
