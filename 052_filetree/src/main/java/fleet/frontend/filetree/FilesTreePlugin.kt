/*
 * Registers the file tree's contributions when the plugin loads: a notification category, file
 * dialog and chooser support, tree actions, action IDs, the workspace tree view, front-end
 * file-system workers and setting keys.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.registerCustomFileChooser
import fleet.frontend.filetree.fsentry.internal.frontendFsWorkers
import fleet.frontend.notifications.notificationCategory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import kotlin.Unit

class FilesTreePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = FilesTreePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    notificationCategory(filesOperationsTreeNotificationCategory)
    fileDialogExt()
    registerCustomFileChooser()
    // Only the tree actions receive the plugin scope; the other registrations use the contribution
    // scope alone.
    fileTreeActions(pluginScope)

    registerFileDialogActionIds()
    registerWorkspaceTreeActionIds()

    workspaceTreeViewExt()

    frontendFsWorkers()
    workspaceTreeSettingKeysExt()
  }
}
