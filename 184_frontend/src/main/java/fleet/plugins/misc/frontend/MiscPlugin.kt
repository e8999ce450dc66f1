/*
 * Defines a frontend plugin whose load hook registers a broad set of contributions: notifications,
 * clipboard and file clipboard actions, settings and their usage reporting, undo, editor and
 * folding actions, navigation, workspace actions and background workers. The kernel invokes load
 * with a ContributionScope receiver. Registrations that need the plugin's own scope get
 * pluginScope passed in explicitly, and the rest are called with no arguments. The plugin carries
 * no configuration, so its type parameter is Unit and its identity is the companion key.
 */
package fleet.plugins.misc.frontend

import fleet.frontend.notifications.notificationCategory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.misc.frontend.clipboard.clipboardActions
import fleet.plugins.misc.frontend.clipboard.fileClipboardActions
import fleet.plugins.misc.frontend.document.autoSaveWorker
import fleet.plugins.misc.frontend.document.documentFilenameSuggesterWorker
import fleet.plugins.misc.frontend.editor.registerChangeEncodingAction
import fleet.plugins.misc.frontend.editor.registerChangeLineEndingsAction
import fleet.plugins.misc.frontend.editor.pasteFromHistory
import fleet.plugins.misc.frontend.editor.actions.editorActions
import fleet.plugins.misc.frontend.editor.actions.registerEnsureNewLineHookEntity
import fleet.plugins.misc.frontend.editor.actions.foldingActions
import fleet.plugins.misc.frontend.editor.actions.registerTrimWhitespaceHookEntity
import fleet.plugins.misc.frontend.fus.frontendCustomSettingsUIFus
import fleet.plugins.misc.frontend.fus.reports.registerSettingReporter
import fleet.plugins.misc.frontend.fus.reports.registerSettingReporter_Deprecated
import fleet.plugins.misc.frontend.navigation.navigationActions
import fleet.plugins.misc.frontend.notifications.fsdErrorNotifications
import fleet.plugins.misc.frontend.notifications.setupNpsNotification
import fleet.plugins.misc.frontend.notifications.showNotificationsCommandHandler
import fleet.plugins.misc.frontend.notifications.undoFailedCategory
import fleet.plugins.misc.frontend.notifications.exceptions.reportExceptions
import fleet.plugins.misc.frontend.settings.editorSettingsKeysExt
import fleet.plugins.misc.frontend.settings.frontendSettingsKeysExt
import fleet.plugins.misc.frontend.settings.frontendCustomSettingsUI
import fleet.plugins.misc.frontend.settings.registerFeatureFlagsSettings
import fleet.plugins.misc.frontend.undo.undoActions
import fleet.plugins.misc.frontend.window.startFrontendFocusWatcher
import fleet.plugins.misc.frontend.workspace.rosettaEmulationWorker
import fleet.plugins.misc.frontend.workspace.registerRecentWorkspacesAction

class MiscPlugin : Plugin<Unit> {
  /**
   * Returns the companion object, so every instance of this plugin reports the same key.
   */
  override val key get() = Companion

  /**
   * Singleton Plugin.Key<Unit> identifying this plugin; Unit matches the plugin's
   * configuration-free type parameter.
   */
  companion object : Plugin.Key<Unit>


  override fun ContributionScope.load(pluginScope: PluginScope) {
    showNotificationsCommandHandler(pluginScope)
    clipboardActions(pluginScope)
    fileClipboardActions()
    setupNpsNotification()
    documentFilenameSuggesterWorker()
    reportExceptions()
    frontendSettingsKeysExt()
    editorSettingsKeysExt()
    frontendCustomSettingsUI(pluginScope)
    frontendCustomSettingsUIFus()
    rosettaEmulationWorker(pluginScope)
    fsdErrorNotifications()
    /**
     * Registers undoFailedCategory as a notification category in this scope.
     */
    notificationCategory(undoFailedCategory)
    undoActions(pluginScope)
    registerFeatureFlagsSettings()
    startFrontendFocusWatcher()
    /**
     * Both the current and the deprecated setting reporter registrations are called, so both are
     * contributed.
     */
    registerSettingReporter()
    registerSettingReporter_Deprecated()
    editorActions(pluginScope)
    foldingActions()
    registerTrimWhitespaceHookEntity()
    registerEnsureNewLineHookEntity()
    navigationActions()
    registerChangeEncodingAction()
    registerChangeLineEndingsAction(pluginScope)
    registerRecentWorkspacesAction()
    pasteFromHistory()
    /**
     * Hands the suspending autoSaveWorker to worker as a function reference; that function returns
     * only when collection of its query flow ends.
     */
    worker(::autoSaveWorker)
  }
}
