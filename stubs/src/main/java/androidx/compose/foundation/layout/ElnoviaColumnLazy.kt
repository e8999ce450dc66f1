// Stand-in for the view-context Column form of the IDE maker's Compose fork that builds its content lazily: only when the column is laid out.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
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
  // The rows are laid out by the column itself, each at least as wide as the least width the column is given (as the
  // layouts of the view context hand their constraints on): a plain column would measure them from width 0.
  SubcomposeLayout(modifier) { constraints ->
    val measurables = subcompose(Unit) {
      @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
      ElnoviaColumnScope(context, ColumnScopeInstance).content()
    }
    // A weighted row (a list above a footer) gets the height the others leave, when the column's height is bounded:
    // it is measured after them.
    @Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
    val weighted = measurables.map { ((it.parentData as? RowColumnParentData)?.weight ?: 0f) > 0f && constraints.hasBoundedHeight }
    val placeablesByIndex = arrayOfNulls<androidx.compose.ui.layout.Placeable>(measurables.size)
    measurables.forEachIndexed { i, it -> if (!weighted[i]) placeablesByIndex[i] = it.measure(Constraints(constraints.minWidth, constraints.maxWidth, 0, Constraints.Infinity)) }
    var left = constraints.maxHeight - placeablesByIndex.sumOf { it?.height ?: 0 }
    measurables.forEachIndexed { i, it ->
      if (weighted[i]) placeablesByIndex[i] = it.measure(Constraints(constraints.minWidth, constraints.maxWidth, 0, left.coerceAtLeast(0))).also { p -> left -= p.height }
    }
    val placeables = placeablesByIndex.map { it!! }
    val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
    val sizes = IntArray(placeables.size) { placeables[it].height }
    val positions = IntArray(placeables.size)
    with(verticalArrangement) { arrange(maxOf(constraints.minHeight, sizes.sum() + (placeables.size - 1).coerceAtLeast(0) * spacing.roundToPx()), sizes, positions) }
    val height = (placeables.indices.maxOfOrNull { positions[it] + sizes[it] } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
    layout(width, height) {
      placeables.forEachIndexed { i, it -> it.place(horizontalAlignment.align(it.width, width, layoutDirection), positions[i]) }
    }
  }
}
