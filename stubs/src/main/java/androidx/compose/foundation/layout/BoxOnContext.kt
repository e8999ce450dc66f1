// Stand-in for the Box form of the IDE maker's Compose fork that takes the view context as its first argument.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [Box] on [context]; the content runs in a scope that is both box scope and view context. */
@Composable
@JvmName("BoxOnContext")
fun Box(
  context: ElnoviaContext,
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopStart,
  propagateMinConstraints: Boolean = false,
  content: @Composable BoxScope.() -> Unit = {},
) {
  Box(modifier, contentAlignment, propagateMinConstraints) { ElnoviaBoxScope(context, this).content() }
}
