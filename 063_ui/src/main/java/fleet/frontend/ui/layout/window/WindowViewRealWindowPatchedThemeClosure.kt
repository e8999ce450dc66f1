/*
 * Derives a window's theme from the context theme: on Windows at density exactly 1 it first
 * patches the Inter font size, and it always patches editor fonts.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.compose.theme.density
import fleet.compose.theme.theme
import fleet.util.os.Os
import elnovia.ElnoviaContext
import elnovia.model.Theme

internal object WindowViewRealWindowPatchedThemeClosure : @Composable (ElnoviaContext) -> Theme {

    @Composable
    override fun invoke(context: ElnoviaContext): Theme {
        var theme = context.theme
        if (Os.isWindows() && context.density.density == 1f) {
            theme = theme.patchWithLowDPIOptimizedInterFontSize()
        }
        return theme.patchEditorFonts()
    }
}
