// Stand-in for Modifier.physicalPadding of the IDE maker's Compose fork: padding given in whole pixels rather than in dp.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset

/** Padding of [start]/[left], [top], [end]/[right] and [bottom] pixels around the content. */
fun Modifier.physicalPadding(start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0, left: Int = 0, right: Int = 0): Modifier {
  val before = start + left
  val after = end + right
  val horizontal = before + after
  val vertical = top + bottom
  return layout { measurable, constraints ->
    val placeable = measurable.measure(constraints.offset(-horizontal, -vertical))
    val width = constraints.constrainWidth(placeable.width + horizontal)
    val height = constraints.constrainHeight(placeable.height + vertical)
    layout(width, height) { placeable.place(before, top) }
  }
}
