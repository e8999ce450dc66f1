// Stand-in for the Column form with propagateMinConstraints called on a column scope that the IDE maker's Compose fork adds; it calls the view-context Column.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Column] with propagateMinConstraints inside the content of a Column: the scopes that the view-context layouts give
 * their content are view contexts too; any other scope uses the root context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Column(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  propagateMinConstraints: Boolean,
  content: @Composable ColumnScope.() -> Unit,
) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Column(modifier, verticalArrangement, horizontalAlignment, propagateMinConstraints, content)
}
