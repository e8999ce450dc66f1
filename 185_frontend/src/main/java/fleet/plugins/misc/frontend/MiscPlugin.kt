/*
 * Bundles many frontend features into one plugin. When the plugin kernel calls load with a
 * ContributionScope receiver, MiscPlugin calls each imported registration function in turn. Each
 * call contributes into that same scope, and pluginScope goes only to the calls whose signatures
 * take it. The companion object doubles as the plugin's key, so the plugin is identified by its
 * type rather than by any one instance.
 */
package fleet.plugins.misc.frontend

import fleet.frontend.editor.editorComponent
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
import fleet.plugins.misc.frontend.editor.ResetPreviewTabEditorComponentEntity
import fleet.plugins.misc.frontend.editor.actions.editorActions
import fleet.plugins.misc.frontend.editor.actions.registerEnsureNewLineHookEntity
import fleet.plugins.misc.frontend.editor.actions.foldingActions
import fleet.plugins.misc.frontend.editor.actions.registerTrimWhitespaceHookEntity
import fleet.plugins.misc.frontend.fus.frontendCustomSettingsUIFus
import fleet.plugins.misc.frontend.fus.reports.registerSettingReporter
import fleet.plugins.misc.frontend.fus.reports.registerSettingReporter_Deprecated
import fleet.plugins.misc.frontend.license.fleetExpirationWorker
import fleet.plugins.misc.frontend.navigation.navigationActions
import fleet.plugins.misc.frontend.notifications.fsdErrorNotifications
import fleet.plugins.misc.frontend.notifications.setupNpsNotification
import fleet.plugins.misc.frontend.notifications.showNotificationsCommandHandler
import fleet.plugins.misc.frontend.notifications.UndoFailedCategory
import fleet.plugins.misc.frontend.notifications.exceptions.reportExceptions
import fleet.plugins.misc.frontend.settings.registerFeatureFlagsSettings
import fleet.plugins.misc.frontend.settings.editorSettingsKeysExt
import fleet.plugins.misc.frontend.settings.frontendSettingsKeysExt
import fleet.plugins.misc.frontend.settings.frontendCustomSettingsUI
import fleet.plugins.misc.frontend.undo.undoActions
import fleet.plugins.misc.frontend.window.startFrontendFocusWatcher
import fleet.plugins.misc.frontend.workspace.rosettaEmulationWorker
import fleet.plugins.misc.frontend.workspace.registerRecentWorkspacesAction

class MiscPlugin : Plugin<Unit> {
  /**
   * Returns the companion object, so every MiscPlugin instance reports one shared key.
   */
  override val key: Plugin.Key<Unit> = Companion
  /**
   * ContributionScope is the receiver here, so each unqualified call below registers into it;
   * pluginScope is passed along explicitly only where a callee needs it.
   */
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
    // Registers UndoFailedCategory directly through the frontend notifications API instead of
    // through a helper function like the neighbouring calls.
    notificationCategory(UndoFailedCategory)
    undoActions()
    registerFeatureFlagsSettings()
    startFrontendFocusWatcher()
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
    // Unlike the other worker-named calls, autoSaveWorker is not called here; it is passed as a
    // function reference to the kernel's worker function.
    worker(::autoSaveWorker)
    // Registers the ResetPreviewTabEditorComponentEntity object through the frontend editor API's
    // editorComponent.
    editorComponent(ResetPreviewTabEditorComponentEntity)
    fleetExpirationWorker()
  }

  /**
   * Implements Plugin.Key<Unit> itself, so the class name serves as the key that key returns.
   */
  companion object : Plugin.Key<Unit>
}
