// Stand-in for the view-context Column form of the IDE maker's Compose fork that builds its content lazily: only when the column is laid out.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import elnovia.ElnoviaContext

/**
 * [Column] on a view context whose content, with [lazy], is composed in the layout pass rather than in the
 * composition: a column that is not laid out (a popup not yet shown, a hidden pane) builds nothing, and the content is
 * built against the constraints the column is measured with. Without [lazy] it is the plain column. The content runs
 * in a scope that is both column scope and view context.
 */
@Composable
@JvmName("ColumnLazy")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  lazy: Boolean,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ElnoviaColumnScope.() -> Unit,
) {
  val context = this
  if (!lazy) {
    Column(modifier, verticalArrangement, horizontalAlignment) { ElnoviaColumnScope(context, this).content() }
    return
  }
  SubcomposeLayout(modifier) { constraints ->
    val placeables = subcompose(Unit) {
      Column(Modifier, verticalArrangement, horizontalAlignment) { ElnoviaColumnScope(context, this).content() }
    }.map { it.measure(constraints) }
    val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
    val height = (placeables.maxOfOrNull { it.height } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
    layout(width, height) {
      placeables.forEach { it.place(0, 0) }
    }
  }
}
