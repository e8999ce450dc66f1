/*
 * Header builder seeded with the view type's display name, tooltip and icon, whose edits stay on
 * this builder. Calling renderer wraps the body as a HeaderRenderer in the shared reference.
 */
package fleet.frontend.navigation

import fleet.frontend.layout.ViewHeaderState
import java.util.concurrent.atomic.AtomicReference
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

class ViewBuildViewTypeViewBuilderHeaderViewHeaderBuilderClosure1x1x1x1x1 internal constructor(
  viewTypeBuilder: ViewTypeBuilder,
  private val rendererRef: AtomicReference<HeaderRenderer?>
) : ViewHeaderBuilder {
  override var displayName: String = viewTypeBuilder.displayName

  override var tooltipText: String? = viewTypeBuilder.tooltipText

  override var icon: ThemeKey<String>? = viewTypeBuilder.icon

  override fun renderer(body: (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit) {
    // Each call overwrites the renderer stored before.
    this.rendererRef.set(HeaderRenderer(body))
  }
}
