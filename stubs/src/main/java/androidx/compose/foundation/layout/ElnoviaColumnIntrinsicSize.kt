// Stand-in for the view-context Column form of the IDE maker's Compose fork that sizes itself by the intrinsic size of its children.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] on a view context that, with [intrinsicSize], is as tall as the intrinsic height of its children (the
 * smallest height they can be drawn in), so children that fill the height take the height of the tallest one. The
 * content is both column scope and view context. Arguments after [modifier] go by name; the children are placed
 * down it by [verticalArrangement], from the start.
 */
@Composable
@JvmName("ColumnIntrinsicSize")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  intrinsicSize: Boolean,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  content: @Composable ColumnScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Column(
    if (intrinsicSize) modifier.height(IntrinsicSize.Min) else modifier, verticalArrangement = verticalArrangement,
  ) {
    ElnoviaColumnScope(context, this).content()
  }
}
