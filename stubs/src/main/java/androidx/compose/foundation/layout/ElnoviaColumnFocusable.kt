// Stand-in for the view-context Column form of the IDE maker's Compose fork that can itself take focus.
package androidx.compose.foundation.layout

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] on a view context that can take focus itself when [focusable] is set, so keys reach it
 * even when none of its children holds focus. The content is both column scope and view context.
 * Arguments after [modifier] go by name.
 */
@Composable
@JvmName("ColumnFocusable")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  focusable: Boolean,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ColumnScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Column(modifier.focusable(focusable), verticalArrangement, horizontalAlignment) {
    ElnoviaColumnScope(context, this).content()
  }
}
