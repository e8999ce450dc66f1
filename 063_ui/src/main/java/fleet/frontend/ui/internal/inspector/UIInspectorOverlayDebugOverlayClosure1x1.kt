/*
 * Wraps a BoxScope extension lambda as a plain function that runs it on the scope it is given.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.BoxScope

internal class UIInspectorOverlayDebugOverlayClosure1x1(private val overlay: BoxScope.() -> Unit) : (BoxScope) -> Unit {

  override operator fun invoke(scope: BoxScope) {
    scope.overlay()
  }
}
