// Stand-in for the view-context Column form of the IDE maker's Compose fork that can take the whole width it is given.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [Column] on a view context, as wide as its place allows when [fillMaxWidth] is set; the content is both column scope and view context. */
@Composable
@JvmName("ColumnFillMaxWidth")
fun ElnoviaContext.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  fillMaxWidth: Boolean,
  content: @Composable ElnoviaColumnScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.Column(if (fillMaxWidth) modifier.fillMaxWidth() else modifier, verticalArrangement, horizontalAlignment) {
    ElnoviaColumnScope(context, this).content()
  }
}
