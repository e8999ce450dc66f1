// Stand-in for the view-context Box of the IDE maker's Compose fork in the form that names `autoSize`; it calls the view-context Box.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Box] that, with [autoSize], sizes its content to the box: the box's minimum size is handed on to the content (as
 * `propagateMinConstraints` does), so the content grows with the pane that holds the box. The content sees both the
 * view context and the box scope. Taken only by calls that name [autoSize].
 */
@Composable
@JvmName("BoxWithAutoSize")
fun ElnoviaContext.Box(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  autoSize: Boolean,
  content: @Composable ElnoviaBoxScope.() -> Unit = {},
) {
  val context = this
  androidx.compose.foundation.layout.Box(modifier, propagateMinConstraints = autoSize) { ElnoviaBoxScope(context, this).content() }
}
