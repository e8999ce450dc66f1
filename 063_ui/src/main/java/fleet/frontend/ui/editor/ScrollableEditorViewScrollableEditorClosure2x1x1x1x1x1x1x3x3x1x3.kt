/*
 * Registers a dispose handler that clears the shared search and debug panel coordinates to null,
 * undoing what the x3x3x1x1 callback stored.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x3(private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>) : Function1<DisposableEffectScope, DisposableEffectResult> {
  override fun invoke(it: DisposableEffectScope): DisposableEffectResult {
    // Copies the field into a local so that the onDispose lambda captures the state object itself.
    val searchAndDebugPanelsCoordinates = searchAndDebugPanelsCoordinates
    return it.onDispose { searchAndDebugPanelsCoordinates.value = null }
  }
}
