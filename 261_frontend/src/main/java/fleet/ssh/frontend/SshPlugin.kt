/*
 * Registers the SSH plugin's contributions. The notification category, the keyboard-interactive
 * and password-change dialogs, the connector and the URI handler are added only in the supervisor
 * or in test mode. Extension points and action ids are registered in every case.
 */
package fleet.ssh.frontend

import fleet.frontend.isSupervisor
import fleet.frontend.notifications.notificationCategory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.preferences.isFleetTestMode
import fleet.ssh.frontend.dialog.view.keyboardInteractiveDialogView
import fleet.ssh.frontend.dialog.view.passwordChangeRequestDialogView

class SshPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = SshPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    if (isSupervisor() || isFleetTestMode()) {
      notificationCategory(sshCategory)
      keyboardInteractiveDialogView()
      passwordChangeRequestDialogView()
      registerConnector(pluginScope)
      sshUriHandler()
    }

    registerEPs()
    registerSshActionIds()
  }
}
