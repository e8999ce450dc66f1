package elnovia.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Runs when the popup leaves composition:
 * clears the latest-popup marker if this popup still owns it.
 * @param exclusivityGroupId the exclusivity group ID of this popup
 * @param latestPopupExclusivityGroupIdState state holding latest popup exclusivity group ID
 */
class PopupWithCloseablePopupInvokeInlinedOnDisposeClosure1x1(
    private val exclusivityGroupId: PopupExclusivityGroupId,
    private val latestPopupExclusivityGroupIdState: MutableState<PopupExclusivityGroupId?>,
) : DisposableEffectResult {
    /**
     * Only clears the marker when it still names this popup; if another popup became latest after
     * this one, its marker stays untouched.
     */
    override fun dispose() {
        val latestExclusivityGroup = latestPopupExclusivityGroupIdState.value
        if (latestExclusivityGroup == exclusivityGroupId) {
            latestPopupExclusivityGroupIdState.value = null
        }
    }
}
