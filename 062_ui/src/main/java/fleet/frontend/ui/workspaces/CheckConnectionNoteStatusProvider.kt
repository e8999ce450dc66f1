/*
 * Supplies a control-center entry that shows a dimmed "Check your connection" note only when the
 * current workspace is remote and offline. It never reports problems, and its progress is always
 * Off, so it contributes nothing but the note.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.ui.controlCenter.ControlCenterProgress
import fleet.frontend.ui.controlCenter.ControlCenterStatusProvider

import elnovia.ElnoviaContext

internal class CheckConnectionNoteStatusProvider : ControlCenterStatusProvider {
    /**
     * Set once at construction, unlike the computed properties below.
     */
    override val hasProblems: Boolean = false
    override val progress: ControlCenterProgress
        get() = ControlCenterProgress.Off

    /**
     * Recomputed on every read. A local workspace hides the note whatever isOnline returns.
     */
    override val isShown: Boolean
        get() {
            return !currentWorkspaceIsLocal() && !isOnline()
        }

    @Composable
    override fun ElnoviaContext.render() {
        // The note has 12dp of padding on every side.
        UiText(
            "Check your connection",
            theme[ThemeKeys.textDimmed],
            modifier = Modifier.padding(12.dp),
        )
    }
}
