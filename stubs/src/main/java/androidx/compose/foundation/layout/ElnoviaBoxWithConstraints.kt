// Stand-in for the view-context form of BoxWithConstraints that the IDE maker's Compose fork adds; it calls the served layout.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** A BoxWithConstraints scope that is the view context of the layout that made it, too. */
class ElnoviaBoxWithConstraintsScope(context: ElnoviaContext, scope: BoxWithConstraintsScope) :
  ElnoviaContext by context, BoxWithConstraintsScope by scope

/**
 * [BoxWithConstraints] on a view context: lays out like the plain layout, and its content runs in a
 * scope that is both the constraints scope and the view context.
 */
@Composable
fun ElnoviaContext.BoxWithConstraints(
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopStart,
  propagateMinConstraints: Boolean = false,
  content: @Composable BoxWithConstraintsScope.() -> Unit,
) {
  val context = this
  androidx.compose.foundation.layout.BoxWithConstraints(modifier, contentAlignment, propagateMinConstraints) {
    ElnoviaBoxWithConstraintsScope(context, this).content()
  }
}
