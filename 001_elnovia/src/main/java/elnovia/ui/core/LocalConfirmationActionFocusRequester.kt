package elnovia.ui.core

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.focus.FocusRequester

/** The focus requester of a dialog's confirmation action: the button that confirms takes it; null when the dialog gives none. */
val localConfirmationActionFocusRequester: ProvidableCompositionLocal<FocusRequester?> = staticCompositionLocalOf { null }
