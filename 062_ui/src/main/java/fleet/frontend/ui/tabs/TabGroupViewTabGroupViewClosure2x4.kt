/*
 * Renders the active tab of a tab group: the active layout entity goes to withTabEntity, as a
 * TabEntity or null, together with a closure that renders that same entity at the Tab render
 * location.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.renderEntity
import elnovia.ElnoviaContext

internal class TabGroupViewTabGroupViewClosure2x4(private val activeTab: LayoutEntity?) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(context, 2192)
    withTabEntity(
      context,
      activeTab as? TabEntity,
      elnovia.impl.Runtime.closure(
          arrayOf(activeTab),
          { tabContext: ElnoviaContext ->
            elnovia.impl.Runtime.enterScope(tabContext, 2191)
            // The plain cast throws if activeTab is null when this closure runs.
            renderEntity(tabContext, activeTab as Entity, RenderLocation.Tab)
            elnovia.impl.Runtime.exitScope(tabContext)
          },
        ) as (ElnoviaContext) -> Unit,
    )
    elnovia.impl.Runtime.exitScope(context)
  }
}
