/*
 * A stateless composable object that casts the supplied BoxScope to ElnoviaContext and draws the
 * userAdd icon; the cast fails for other scopes.
 */
package fleet.plugins.collaboration.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal object CollabWidgetCollaborationWidgetClosure1x1x2x1 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    (box as ElnoviaContext).Icon(iconKey = IconKeys.userAdd)
  }
}
