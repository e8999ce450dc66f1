/*
 * Registers a renderer that shows each version-expired entity as a top-dialog banner holding its
 * message, an update button that opens a web page, and a close button. The window manager and
 * plugin scope are captured during composition for the click handlers to use later. Closing
 * affects every entity of this type, not just the rendered one.
 */
package fleet.frontend.ui.license

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.byEntityType
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.entityRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.closeDialog
import fleet.frontend.license.FleetVersionExpiredEntity
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.ContributionScope
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.extensions.openUrl

fun ContributionScope.fleetVersionExpiredBannerView() {
  entityRenderer<FleetVersionExpiredEntity> { entity, _ ->
    Row(
      modifier = Modifier
        .topDialog(ThemeKeys.tabPanelBackground)
        .padding(horizontal = 16.dp, vertical = 6.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      UiText(entity.message)
      Spacer(modifier = Modifier.width(12.dp))
      // Composition locals can only be read in composable code, so this is read here rather than
      // inside the click lambda.
      val windowManager = localWindowManager.current
      PrimaryButton(text = "Update Fleet") {
        windowManager.openUrl("https://jetbrains.com/fleet")
      }
      Spacer(modifier = Modifier.width(12.dp))
      val pluginScope = localPluginScope.current
      // Dismiss every version-expired banner
      GhostButton(IconKeys.close) {
        // The entity lookup and each closeDialog call run inside the block given to changeAsync,
        // off the rendering path.
        pluginScope.changeAsync {
          byEntityType<FleetVersionExpiredEntity>().forEach {
            closeDialog(it)
          }
        }
      }
    }
  }
}
