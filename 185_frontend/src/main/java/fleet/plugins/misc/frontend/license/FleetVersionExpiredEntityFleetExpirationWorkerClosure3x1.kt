/*
 * Draws the row of the expired-version dialog: the entity's message, a primary button that opens
 * an update page and a close button. The close button closes every shown dialog with the
 * expired-version key.
 */
package fleet.plugins.misc.frontend.license

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.shownDialogs
import fleet.frontend.localPluginScope
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.extensions.openUrl

class FleetVersionExpiredEntityFleetExpirationWorkerClosure3x1(private val entity: DialogEntity<FleetVersionExpiredEntity>) : @Composable (RowScope) -> Unit {

  @Composable
  override fun invoke(row: RowScope) = with(row) {
    UiText(entity.userEntity.message)
    // The window manager is read during composition and captured, because the onClick lambda is
    // not composable and cannot read composition locals.
    Spacer(Modifier.width(12.dp)); val windowManager = localWindowManager.current; PrimaryButton(onClick = {
    windowManager.openUrl("https://updates.example/fleet")
  }, text = "Update Fleet")
    // The plugin scope is captured for the same reason. Closing runs inside its asynchronous
    // change.
    Spacer(Modifier.width(12.dp)); val pluginScope = localPluginScope.current; GhostButton(onClick = {
    pluginScope.changeAsync {
      // Loops over all shown dialogs for the key, so any duplicate dialogs are dismissed along
      // with this one.
      for (dialogEntity in FleetVersionExpiredDialogKey.shownDialogs()) {
        dialogEntity.closeDialog()
      }
    }
  }, iconKey = IconKeys.close)
  }
}
