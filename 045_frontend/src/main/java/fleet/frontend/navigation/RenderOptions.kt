package fleet.frontend.navigation

import androidx.compose.ui.focus.FocusRequester

/**
 * Passed to each render call with where it is drawn and the focus requester to use there.
 */
data class RenderOptions(val location: RenderLocation, val focusRequester: FocusRequester) {
  /** Whether the render is a preview (in the goto panel or in places), not the view itself. */
  val preview: Boolean
    get() = location == RenderLocation.GotoPanelPreview || location == RenderLocation.PlacesInterlinePreview
}
