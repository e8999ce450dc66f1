/*
 * A stateless singleton that renders the given tab-group entity by calling tabGroup on the
 * context, keeping nothing between calls.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal object TabGroupViewMainTabGroupViewClosure : (ElnoviaContext, TabGroupEntity, RenderOptions) -> Unit {
  override operator fun invoke(context: ElnoviaContext, entity: TabGroupEntity, options: RenderOptions) {
    context.tabGroup(entity)
  }
}
