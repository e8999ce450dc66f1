package fleet.frontend.navigation

import androidx.compose.ui.focus.FocusRequester

/**
 * Passed to each render call with where it is drawn and the focus requester to use there.
 */
data class RenderOptions(val location: RenderLocation, val focusRequester: FocusRequester)
