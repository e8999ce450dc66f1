/*
 * Registers how SuspendInlay inlays are drawn: a suspend icon centred vertically in a column that
 * fills the inlay's height, with a context menu from the current plugin scope.
 */
package fleet.frontend.code.daemon.inlayHint

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import fleet.frontend.inlayRenderer
import fleet.frontend.LocalPluginScope
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.suspendInlayExt() {

    // The inlay itself is ignored, so every SuspendInlay looks the same.
    inlayRenderer(SuspendInlay::class) { _ ->
        Column(modifier = Modifier.fillMaxHeight().contextMenu(LocalPluginScope.current), verticalArrangement = Arrangement.Center) {
            Icon(IconKeys.Editor.suspend)
        }
    }

}
