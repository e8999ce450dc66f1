/*
 * Combines a feature-flag default, which setHidden can switch off, with an availability state
 * supplied by the caller. The banner shows only when both are true.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import fleet.frontend.FeatureFlags

class RecruitBannerState(private val isAvailable: State<Boolean>) {

    /**
     * Snapshot state, so readers of isVisible recompose after setHidden.
     */
    private var visible by mutableStateOf(FeatureFlags.recruitBannerVisible)

    val isVisible: Boolean
        get() = visible && isAvailable.value

    fun setHidden() {
        visible = false
    }
}
