// Stand-in for the view-context Column form of the IDE maker's Compose fork that names its horizontal alignment `alignment`.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] on a view context whose children are placed across by [alignment]; the content is both column scope and
 * view context. Arguments after [modifier] go by name ([noClash] is never passed).
 */
@Composable
@JvmName("ColumnWithAlignment")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  alignment: Alignment.Horizontal,
  content: @Composable ColumnScope.() -> Unit,
) {
  Column(modifier, Arrangement.Top, alignment, content)
}
