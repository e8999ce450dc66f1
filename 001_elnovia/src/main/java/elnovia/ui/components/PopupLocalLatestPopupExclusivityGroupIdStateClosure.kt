package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Factory for the "latest popup exclusivity" state.
 */
internal object PopupLocalLatestPopupExclusivityGroupIdStateClosure :
    () -> MutableState<PopupExclusivityGroupId?> {
    /**
     * Creates a state for tracking the latest popup exclusivity group ID.
     * @return the initialized mutable state
     */
    override fun invoke(): MutableState<PopupExclusivityGroupId?> =
        mutableStateOf<PopupExclusivityGroupId?>(null)
}
