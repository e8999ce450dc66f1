// Stand-in for the Compose fork's single-content Layout whose content runs in the view context.
package androidx.compose.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** Lays out [content], run in this context, with [measurePolicy]. */
@Composable
fun ElnoviaContext.Layout(
  content: @Composable ElnoviaContext.() -> Unit,
  modifier: Modifier = Modifier,
  measurePolicy: MeasurePolicy,
) {
  Layout(this, content, modifier, measurePolicy)
}
