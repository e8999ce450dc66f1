// Stand-in for the view-context Column form of the IDE maker's Compose fork that clips its children to the column's bounds, under the name clipToBounds.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [Column] on a view context that draws nothing outside its bounds when [clipToBounds] is set; taken only by calls that name it. */
@Composable
@JvmName("ColumnClipToBounds")
fun ElnoviaContext.Column(
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  clipToBounds: Boolean,
  content: @Composable ColumnScope.() -> Unit,
) {
  Column(modifier = modifier, clip = clipToBounds, content = content)
}
