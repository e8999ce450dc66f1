package fleet.frontend.ui.tabs

import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.renderEntity
import elnovia.ElnoviaContext

internal class TabGroupViewTabGroupViewClosure2x4(
  private val activeTab: LayoutEntity,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // A non-tab entity passes null, yet is still rendered.
    context.withTabEntity(activeTab as? TabEntity) {
      renderEntity(activeTab)
    }
  }
}
