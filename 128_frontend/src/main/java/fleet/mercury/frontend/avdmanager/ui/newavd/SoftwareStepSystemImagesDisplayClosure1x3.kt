/*
 * Copies a list selection into shared state that holds the chosen system image.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import fleet.mercury.protocol.avdmanager.AvdSystemImage

import elnovia.ui.events.HandlerScope

internal class SoftwareStepSystemImagesDisplayClosure1x3(
    private val systemImageState: MutableState<AvdSystemImage?>,
) : (HandlerScope, List<AvdSystemImage>) -> Unit {
    override operator fun `invoke`(listModelScope: HandlerScope, items: List<AvdSystemImage>) {
        // Only a selection of exactly one item updates the state. An empty or multi-item selection
        // keeps the previously stored image rather than clearing it.
        items.singleOrNull()?.let { systemImageState.value = it }
    }
}
