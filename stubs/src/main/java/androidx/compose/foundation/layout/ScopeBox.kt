// Stand-in for the Box form called on a row scope that the IDE maker's Compose fork adds; it calls the view-context Box.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Box] inside the content of a Row: the scopes that the view-context layouts give their content
 * are view contexts too; any other scope uses the root context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Box(
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopStart,
  propagateMinConstraints: Boolean = false,
  content: @Composable BoxScope.() -> Unit = {},
) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Box(modifier, contentAlignment, propagateMinConstraints, content)
}
