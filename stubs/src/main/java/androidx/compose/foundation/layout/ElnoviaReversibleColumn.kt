// Stand-in for the view-context Column form of the IDE maker's Compose fork that can lay its children out in reverse order.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import elnovia.ElnoviaContext

/** A column whose children run from the last to the first when [reverse] is set; the content is both column scope and view context. */
@Composable
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  reverse: Boolean,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ElnoviaColumnScope.() -> Unit,
) {
  val context = this
  Layout(
    content = { ElnoviaColumnScope(context, ColumnScopeInstance).content() },
    modifier = modifier,
    measurePolicy = columnMeasurePolicy(verticalArrangement, horizontalAlignment, reverse),
  )
}
