// Stand-in for the view-context Column forms of the IDE maker's Compose fork that scroll their children or clip them to the column's bounds.
package androidx.compose.foundation.layout

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import elnovia.ElnoviaContext

/**
 * [Column] on a view context that scrolls its children vertically when [scrollable] is set and draws
 * nothing outside its bounds when [clip] is set; the content runs in a scope that is both column scope and view context.
 */
@Composable
@JvmName("ColumnScrollable")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  scrollable: Boolean,
  clip: Boolean = false,
  content: @Composable ColumnScope.() -> Unit,
) {
  val context = this
  val clipped = if (clip) modifier.clipToBounds() else modifier
  // In a parent that scrolls vertically too (a height without bound) the column takes the height of its children, which
  // the parent scrolls.
  if (scrollable) BoxWithConstraints(clipped, propagateMinConstraints = true) {
    val scrolled = if (constraints.hasBoundedHeight) Modifier.verticalScroll(rememberScrollState()) else Modifier
    androidx.compose.foundation.layout.Column(scrolled, verticalArrangement, horizontalAlignment) { ElnoviaColumnScope(context, this).content() }
  }
  // Otherwise the view-context Column, which also puts the modifier's focus data (input handlers, context actions)
  // into the focus hierarchy.
  else Column(clipped, verticalArrangement, horizontalAlignment, content)
}

/** [Column] on a view context that draws nothing outside its bounds when [clip] is set; taken only by calls that name their arguments. */
@Composable
@JvmName("ColumnClip")
fun ElnoviaContext.Column(
  vararg noClash: Unit,
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  clip: Boolean,
  content: @Composable ColumnScope.() -> Unit,
) {
  Column(modifier, verticalArrangement, horizontalAlignment, scrollable = false, clip = clip, content = content)
}
