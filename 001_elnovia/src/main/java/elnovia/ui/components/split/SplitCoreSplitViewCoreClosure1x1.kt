/*
 * A layout callback that records the coordinates it receives into shared mutable state, replacing
 * whatever coordinates were stored before.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

import elnovia.ClosureContext

internal class SplitCoreSplitViewCoreClosure1x1(private val containerCoordinates: MutableState<LayoutCoordinates?>) :
    (ClosureContext, LayoutCoordinates) -> Unit {
  override operator fun invoke(closureContext: ClosureContext,
                               coordinates: LayoutCoordinates) {
    // Because this is snapshot state, the write invalidates any composition or layout that read
    // the previous value.
    containerCoordinates.value = coordinates
  }
}
