/*
 * Declares the frontend plugin. Its key is its own companion object. Its load step runs with a
 * ContributionScope receiver and calls each frontend feature's registration function once, in the
 * order listed. The class keeps no state of its own, so everything it contributes comes from those
 * calls against the scope it is given.
 */
package fleet.frontend

import fleet.authentication.jbaAuthenticationActions
import fleet.authentication.jbaAuthenticationStatusWorker
import fleet.authentication.passwordDialogExt
import fleet.frontend.actions.registerActionsEvents
import fleet.frontend.connection.listenClientConnectionStatus
import fleet.frontend.document.frontendCoreExtensions
import fleet.frontend.document.saveDocumentQueue
import fleet.frontend.editor.frontendEditorInitializer
import fleet.frontend.editor.editorLayoutWorkers
import fleet.frontend.editor.editorSearchActions
import fleet.frontend.editor.actions.editorActions
import fleet.frontend.editor.components.registerProblemViewEvents
import fleet.frontend.editor.editorconfig.editorConfigPlugin
import fleet.frontend.editor.scratch.registerFileTypesReporting
import fleet.frontend.editor.scratch.scratchTabExt
import fleet.frontend.fsd.documentEntityWorkers
import fleet.frontend.fsd.fileIconsExt
import fleet.frontend.fus.initializeFleetWorkspaceAnalytics
import fleet.frontend.fus.initializeElnoviaAnalytics
import fleet.frontend.fus.registerDockEvents
import fleet.frontend.fus.setupReporting
import fleet.frontend.fus.reports.registerNotificationEvents
import fleet.frontend.fus.reports.registerOsEvents
import fleet.frontend.fus.reports.registerProjectEvents
import fleet.frontend.fus.reports.registerUserConfigEvents
import fleet.frontend.fus.reports.registerWindowEvents
import fleet.frontend.keymap.keymapPersistenceWorker
import fleet.frontend.language.fileNameLanguageDetector
import fleet.frontend.language.languageDocumentMetaContributor
import fleet.frontend.layout.disambiguatingFileTabNamesWorker
import fleet.frontend.layout.fusLayout
import fleet.frontend.layout.registerWindowEntityAsActionOwner
import fleet.frontend.navigation.fileActions
import fleet.frontend.navigation.historyActions
import fleet.frontend.navigation.initDefaultEditors
import fleet.frontend.navigation.navigationThunksRealisation
import fleet.frontend.navigation.recentsMaintenance
import fleet.frontend.navigation.registerNavigationEvents
import fleet.frontend.notifications.commonNotificationCategoriesExt
import fleet.frontend.places.startFollowMeWorkers
import fleet.frontend.region.regionActions
import fleet.frontend.reporting.registerPerformanceEvents
import fleet.frontend.theme.themeWorkers
import fleet.frontend.topology.frontendServicesProjectRoots
import fleet.frontend.workspace.recentWorkspaceWorker
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class FrontendPlugin : Plugin<Unit> {
  /**
   * Because the companion is itself a Plugin.Key<Unit>, the bare name FrontendPlugin can be used
   * wherever the key is expected, with no separate key constant.
   */
  companion object : Plugin.Key<Unit>

  /**
   * Returns the companion object rather than creating a key, so every FrontendPlugin instance
   * reports the same shared key object.
   */
  override val key: Plugin.Key<Unit> = FrontendPlugin

  /**
   * Registers every frontend contribution in this scope. Only editorActions, jbaAuthenticationActions and
   * pluginManagementNotifications receive pluginScope; the others register through the
   * ContributionScope receiver. A new feature's registration call goes here, or it is never
   * loaded.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Every registration function below is called exactly once per load; most follow alphabetical
    // order, apart from the last few.
    commonNotificationCategoriesExt()
    disambiguatingFileTabNamesWorker()
    documentEntityWorkers()
    editorActions(pluginScope)
    editorConfigPlugin()
    editorLayoutWorkers()
    editorSearchActions()
    fileActions()
    fileNameLanguageDetector()
    fileIconsExt()
    frontendCoreExtensions()
    frontendEditorInitializer()
    frontendServicesProjectRoots()
    fusLayout()
    historyActions()
    initDefaultEditors()
    initializeFleetWorkspaceAnalytics()
    initializeElnoviaAnalytics()
    jbaAuthenticationActions(pluginScope)
    jbaAuthenticationStatusWorker()
    languageDocumentMetaContributor()
    listenClientConnectionStatus()
    navigationThunksRealisation()
    passwordDialogExt()
    // pluginManagementNotifications has no import in this file, so it resolves within package
    // fleet.frontend.
    pluginManagementNotifications(pluginScope)
    recentWorkspaceWorker()
    recentsMaintenance()
    registerActionsEvents()
    registerPerformanceEvents()
    registerDockEvents()
    registerFileTypesReporting()
    registerNavigationEvents()
    registerNotificationEvents()
    registerOsEvents()
    registerProblemViewEvents()
    registerProjectEvents()
    registerUserConfigEvents()
    registerWindowEntityAsActionOwner()
    registerWindowEvents()
    saveDocumentQueue()
    scratchTabExt()
    setupReporting()
    // Like pluginManagementNotifications, shipUpdating is not imported and resolves within package
    // fleet.frontend.
    shipUpdating()
    startFollowMeWorkers()
    // From here the calls leave the alphabetical run used above; only their place in the list
    // differs, and each is still made once per load.
    regionActions()
    themeWorkers()
    keymapPersistenceWorker()
  }
}
