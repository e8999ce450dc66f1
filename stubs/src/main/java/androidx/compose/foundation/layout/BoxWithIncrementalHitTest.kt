// Stand-in for the view-context Box of the IDE maker's Compose fork in the form that names `incrementalHitTest`; it calls the view-context Box.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Box] whose hit testing the fork may run incrementally; hit testing here is the plain one of the served layouts, so
 * [incrementalHitTest] changes nothing in how the box lays out or answers input.
 */
@Composable
@JvmName("BoxWithIncrementalHitTest")
fun ElnoviaContext.Box(
  modifier: Modifier = Modifier,
  incrementalHitTest: Boolean,
  content: @Composable BoxScope.() -> Unit = {},
) {
  Box(modifier = modifier, content = content)
}
