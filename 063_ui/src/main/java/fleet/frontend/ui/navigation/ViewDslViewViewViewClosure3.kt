/*
 * Renders a view's tab header as a composable. It reads the header data from the view's header
 * descriptor. It then either hands control to the header's own renderer, passing the tab's closing
 * policy, or wraps the default header, built by ViewDslViewViewViewClosure3x1, in a tooltip that
 * shows the tab's file path.
 */
package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable

import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewHeader
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.viewClosingPolicy
import fleet.frontend.ui.PathPresentationOptions
import fleet.frontend.ui.withPathTooltip

import elnovia.ElnoviaContext

internal object ViewDslViewViewViewClosure3 : @Composable (ElnoviaContext, ViewEntity<*>, ViewHeaderState, Boolean) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, e: ViewEntity<*>, state: ViewHeaderState, isPreview: Boolean) {
    // The provider runs on each call and must return a ViewHeader, or the cast throws.
    val headerData = e.headerDescriptor.provider.invoke() as ViewHeader
    val headerRenderer = headerData.renderer
    if (headerRenderer != null) {
      // Both branches cast e to TabEntity, so only tab views fit here; the early return skips the
      // default header.
      headerRenderer.headerRenderer.invoke(context, state, isPreview, (e as TabEntity).viewClosingPolicy())
      return
    } else run {
      // No custom renderer: show the default header with a path tooltip for the tab's file
      context.withPathTooltip((e as TabEntity).fileAddress(), fallbackTooltip = headerData.tooltipText ?: headerData.displayName, presentationOptions = PathPresentationOptions.UserHomeRelative) {
        // Inside the tooltip scope the default header gets the header data, state, entity and
        // preview flag.
        ViewDslViewViewViewClosure3x1(headerData, state, e, isPreview).invoke(this)
      }
    }
  }
}
