package fleet.frontend.ui.tabs

import fleet.frontend.entityRenderer
import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.plugins.ContributionScope

/** Renders every tab group entity of the layout as a tab group. */
fun ContributionScope.mainTabGroupView() {
  entityRenderer(TabGroupEntity::class) { entity, options ->
    TabGroupViewMainTabGroupViewClosure(this, entity, options.focusRequester)
  }
}
