// Stand-in for noriaCollectIs*AsState, which the IDE maker's Compose fork adds: the collectIs*AsState readers taking the view context.
package androidx.compose.foundation.interaction

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/** Whether a pointer hovers over this source; [context] is the caller's view context, not needed here. */
@Composable
fun InteractionSource.noriaCollectIsHoveredAsState(context: ElnoviaContext? = null): State<Boolean> =
  collectIsHoveredAsState()

@Composable
fun InteractionSource.noriaCollectIsPressedAsState(context: ElnoviaContext? = null): State<Boolean> =
  collectIsPressedAsState()

@Composable
fun InteractionSource.noriaCollectIsFocusedAsState(context: ElnoviaContext? = null): State<Boolean> =
  collectIsFocusedAsState()

@JvmName("collectIsHovered")
@Composable
fun noriaCollectIsHoveredAsState(interactionSource: InteractionSource, context: ElnoviaContext? = null): State<Boolean> =
  interactionSource.collectIsHoveredAsState()

@JvmName("collectIsPressed")
@Composable
fun noriaCollectIsPressedAsState(interactionSource: InteractionSource, context: ElnoviaContext? = null): State<Boolean> =
  interactionSource.collectIsPressedAsState()

@JvmName("collectIsFocused")
@Composable
fun noriaCollectIsFocusedAsState(interactionSource: InteractionSource, context: ElnoviaContext? = null): State<Boolean> =
  interactionSource.collectIsFocusedAsState()
