/*
 * Renders the active layout entity inside the tab-entity context.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.renderEntity
import elnovia.ElnoviaContext

internal class TabGroupViewTabGroupViewClosure2x4(
  private val activeTab: LayoutEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // A non-tab entity is still rendered, with null passed as the tab.
    context.withTabEntity(activeTab as? TabEntity) {
      renderEntity(activeTab)
    }
  }
}
