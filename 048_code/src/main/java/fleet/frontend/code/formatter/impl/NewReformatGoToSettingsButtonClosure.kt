/*
 * Notification button handler that opens the frontend settings file. It launches a saga in the
 * plugin scope, gets or creates the settings file, looks up the last focused window and navigates
 * to the file there.
 */
package fleet.frontend.code.formatter.impl

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.settings.getOrCreateFrontendSettingsFile
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class NewReformatGoToSettingsButtonClosure(
  private val pluginScope: PluginScope,
) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(
    notificationButtonSecondary: HandlerScope,
    it: NotificationEntity,
  ) {
    // The handler returns at once, and all lookups and navigation run inside the saga.
    saga(pluginScope) {
      val settingsFileId = getOrCreateFrontendSettingsFile()
      val focusedWindow = lastFocusedWindow()

      // Shows the settings file in the last focused window, with focus and force on and
      // replaceIfNew off.
      navigate(
        address   = settingsFileId,
        opts      = ShowOpts(
                               focus        = true,
                               replaceIfNew = false,
                               force        = true,
                               window       = focusedWindow
                             )
      )
    }
  }
}
