// Stands in for the Compose fork's onFocusChanged taking a closure with its ClosureContext.
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier
import elnovia.ClosureContext

/** Calls [callback] with the default closure context and the new state at each focus change. */
fun Modifier.onFocusChanged(callback: (ClosureContext, FocusState) -> Unit): Modifier =
  onFocusChanged { state -> callback(ClosureContext, state) }
