// Stand-in for the Column form of the IDE maker's Compose fork that takes the view context as its first argument.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [Column] on [context]; the content runs in a scope that is both column scope and view context. */
@Composable
@JvmName("ColumnOnContext")
fun Column(
  context: ElnoviaContext,
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable ElnoviaColumnScope.() -> Unit,
) {
  Column(modifier, verticalArrangement, horizontalAlignment) { ElnoviaColumnScope(context, this).content() }
}
