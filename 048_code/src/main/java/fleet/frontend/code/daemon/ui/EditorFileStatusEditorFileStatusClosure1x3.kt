/*
 * Composable lambda that renders the warning icon from a captured EditorFileStatus, which must be
 * the WarnAbout variant when invoked.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

// Warning icon whose tooltip lists the daemon errors of the file status.
internal class EditorFileStatusEditorFileStatusClosure1x3(private val efs: EditorFileStatus) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // The cast throws ClassCastException for any other EditorFileStatus; errors are joined one
        // per line, so two errors give a two-line tooltip.
        context.withTooltip((efs as EditorFileStatus.WarnAbout).daemonErrors.joinToString("\n")) {
            // The icon is 4 dp smaller than cardSize on each side (a 24 dp cardSize gives 20 by 20
            // dp), padded 6 dp, with "icon" mapped to the theme's backgroundWarning value.
            Icon(IconKeys.warningOutline, DpSize(cardSize.minus(4.dp), cardSize.minus(4.dp)), Modifier.padding(6.dp), mapOf("icon" to theme[ThemeKeys.backgroundWarning]))
        }
    }
}
