// Stand-in for the Box form called on an animated visibility scope that the IDE maker's Compose fork adds; it calls the served Box.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.animation

import androidx.compose.foundation.layout.ElnoviaBoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [androidx.compose.foundation.layout.Box] inside animated content: the content runs in a scope
 * that is both box scope and view context, the one the animated scope stands for (or the root context).
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun AnimatedVisibilityScope.Box(
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopStart,
  propagateMinConstraints: Boolean = false,
  content: @Composable ElnoviaBoxScope.() -> Unit = {},
) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  androidx.compose.foundation.layout.Box(modifier, contentAlignment, propagateMinConstraints) {
    ElnoviaBoxScope(context, this).content()
  }
}
