// Stand-in for the view-context Column form of the IDE maker's Compose fork that can take the whole width it is given,
// take focus when it first appears and group the focus of its children.
package androidx.compose.foundation.layout

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.foundation.autoFocus
import elnovia.ElnoviaContext

/**
 * [Column] on a view context, as wide as its place allows when [fillMaxWidth] is set. With [autoFocus] it asks for
 * focus once when it first appears; as a [focusGroup] (by default when it takes focus) focus moves among its children
 * as one unit. The content is both column scope and view context.
 */
@Composable
@JvmName("ColumnFillMaxWidth")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  fillMaxWidth: Boolean = false,
  autoFocus: Boolean = false,
  focusGroup: Boolean = autoFocus,
  content: @Composable ElnoviaColumnScope.() -> Unit,
) {
  val context = this
  val widthModifier = if (fillMaxWidth) modifier.fillMaxWidth() else modifier
  val focused = if (autoFocus) widthModifier.autoFocus() else widthModifier
  androidx.compose.foundation.layout.Column(if (focusGroup) focused.focusGroup() else focused, verticalArrangement, horizontalAlignment) {
    ElnoviaColumnScope(context, this).content()
  }
}
