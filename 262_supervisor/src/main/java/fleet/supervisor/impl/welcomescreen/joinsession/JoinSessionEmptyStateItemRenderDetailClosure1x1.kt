/*
 * Draws the "Join Session" header title for a box-scoped content slot.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.supervisor.api.components.HeaderTitle
import elnovia.ElnoviaContext

internal object JoinSessionEmptyStateItemRenderDetailClosure1x1 : @Composable (BoxScope) -> Unit
{
  // The cast throws ClassCastException if the given BoxScope is not also an ElnoviaContext.
  @Composable
  override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).HeaderTitle("Join Session")

  }
}
