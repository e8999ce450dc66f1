/*
 * Groups a preview flag with a Compose FocusRequester as one immutable value.
 */
package fleet.frontend.navigation

import androidx.compose.ui.focus.FocusRequester

data class RenderOptions(
    val preview: Boolean,
    val focusRequester: FocusRequester,
)
