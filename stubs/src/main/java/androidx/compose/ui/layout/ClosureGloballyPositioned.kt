// Stands in for the Compose fork's onGloballyPositioned taking a closure with its ClosureContext.
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import elnovia.ClosureContext

/** Calls [callback] with the default closure context and the coordinates at each global layout. */
fun Modifier.onGloballyPositioned(callback: (ClosureContext, LayoutCoordinates) -> Unit): Modifier =
  onGloballyPositioned { coordinates -> callback(ClosureContext, coordinates) }
