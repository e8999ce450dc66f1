/*
 * Opens a folder picker on the window and passes each picked directory to
 * confirmProjectDirAndLaunch. The command that call returns decides whether the dialog closes or
 * stays open for another pick.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.common.ai.AiProject
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

internal suspend fun selectProjectFolder(window: WindowEntity,
                                         pluginScope: PluginScope,
                                         chatTab: AiAssistantTabEntity,
                                         chat: AiChatEntity,
                                         project: AiProject,
                                         fromMessage: UID) {
  // The dialog's displayError goes through to validation, so a rejected path is reported inside
  // the dialog.
  showSelectFolderDialog(window) { projectDir, displayError ->
    confirmProjectDirAndLaunch(pluginScope, chatTab, chat, project, fromMessage, projectDir, displayError)
  }
}
