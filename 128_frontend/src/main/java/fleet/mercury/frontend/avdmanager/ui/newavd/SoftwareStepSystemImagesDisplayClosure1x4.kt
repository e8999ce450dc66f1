/*
 * Handles a confirm action on the list. A single chosen image is stored in the shared state, and
 * the confirm callback then runs with the same handler scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import fleet.mercury.protocol.avdmanager.AvdSystemImage

import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class SoftwareStepSystemImagesDisplayClosure1x4(
    private val onConfirm: HandlerScope.() -> Unit,
    private val systemImageState: MutableState<AvdSystemImage?>,
) : (HandlerScope, List<AvdSystemImage>) -> Propagate {
    override operator fun `invoke`(listModelScope: HandlerScope, items: List<AvdSystemImage>): Propagate {
        // With zero or several items, neither the state write nor the callback happens.
        items.singleOrNull()?.let {
            // The state is written before onConfirm runs, so the callback sees the new image.
            systemImageState.value = it
            onConfirm(listModelScope)
        }
        // Returns CONTINUE in every case, even when nothing was selected.
        return Propagate.CONTINUE
    }

}
