/*
 * A composable lambda in the shape of an entity renderer: given a context, a tab group entity and
 * a focus requester, it renders the entity through tabGroup.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext

internal object TabGroupViewMainTabGroupViewClosure : @Composable (ElnoviaContext, TabGroupEntity, FocusRequester) -> Unit {
  @Composable override fun invoke(entityRenderer: ElnoviaContext, entity: TabGroupEntity, requester: FocusRequester) {
    entityRenderer.tabGroup(
      entity,
    )
  }
}
