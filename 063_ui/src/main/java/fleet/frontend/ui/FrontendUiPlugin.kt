/*
 * Wires the frontend UI into the plugin system. FrontendUiPlugin's load passes one
 * ContributionScope to a long series of registration calls, covering views, extensions, goto
 * providers, actions, action ids and workers. The plugin is looked up through its companion
 * object, which also serves as its key. Only two of the calls receive the PluginScope; all the
 * others work only through the contribution receiver.
 */
package fleet.frontend.ui

import fleet.common.topology.indexContract
import fleet.frontend.navigation.editorView
import fleet.frontend.ui.about.aboutDialogExt
import fleet.frontend.ui.editor.contextMenuExtensions
import fleet.frontend.ui.editor.editorLayoutEntityViewExtensions
import fleet.frontend.ui.editor.editorNotificationsPopupView
import fleet.frontend.ui.editor.registerEditorSearchPanelActionIds
import fleet.frontend.ui.editor.registerEditorViewActionIds
import fleet.frontend.ui.editor.registerFileTemplateActionIds
import fleet.frontend.ui.editor.registerFoldings
import fleet.frontend.ui.editor.registerNewFileTabActionIds
import fleet.frontend.ui.editor.newFileTabExt
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.ActionsGotoProvider
import fleet.frontend.ui.gotoPanel.BaseProviderIDs
import fleet.frontend.ui.gotoPanel.FindInPathProvider
import fleet.frontend.ui.gotoPanel.FindInPathProviderFactory
import fleet.frontend.ui.gotoPanel.GotoFileProvider
import fleet.frontend.ui.gotoPanel.GotoThemeProvider
import fleet.frontend.ui.gotoPanel.GotoLineProvider
import fleet.frontend.ui.gotoPanel.SearchAndReplace
import fleet.frontend.ui.gotoPanel.Switcher
import fleet.frontend.ui.gotoPanel.findInFilesAction
import fleet.frontend.ui.gotoPanel.registerFindInPathActionIds
import fleet.frontend.ui.gotoPanel.replaceInFilesAction
import fleet.frontend.ui.gotoPanel.registerGotoPanelActionIds
import fleet.frontend.ui.gotoPanel.goToPanelExt
import fleet.frontend.ui.gotoPanel.GotoToolProvider
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.registerSwitcherActionIds
import fleet.frontend.ui.gotoPanel.showGotoActionPanelAction
import fleet.frontend.ui.gotoPanel.showGotoFilePanelAction
import fleet.frontend.ui.gotoPanel.showRecentFilesPanelAction
import fleet.frontend.ui.gotoPanel.showSwitcherAction
import fleet.frontend.ui.gotoPanel.showSwitcherActionBackward
import fleet.frontend.ui.gotoPanel.showGotoLinePanelAction
import fleet.frontend.ui.gotoPanel.showGotoThemePanelAction
import fleet.frontend.ui.help.helpActions
import fleet.frontend.ui.help.logsActions
import fleet.frontend.ui.internal.inspector.registerUiInspectorAsActionOwner
import fleet.frontend.ui.layout.alertDialogExt
import fleet.frontend.ui.layout.registerDialogActionIds
import fleet.frontend.ui.layout.layoutActions
import fleet.frontend.ui.layout.window.registerSmartModeEvents
import fleet.frontend.ui.layout.window.splitPanelEntrypoint
import fleet.frontend.ui.layout.window.headerView
import fleet.frontend.ui.layout.window.mainToolbarGalleryExt
import fleet.frontend.ui.layout.window.windowUIActions
import fleet.frontend.ui.license.fleetVersionExpiredBannerView
import fleet.frontend.ui.navigation.lazyLocationView
import fleet.frontend.ui.navigation.navigationThunkView
import fleet.frontend.ui.navigation.viewView
import fleet.frontend.ui.notifications.notificationsProducing
import fleet.frontend.ui.notifications.defaultNotificationsRenderingExt
import fleet.frontend.ui.places.registerPlacesTreeGroupingRules
import fleet.frontend.ui.places.placesInterlineView
import fleet.frontend.ui.places.placesViewEntityView
import fleet.frontend.ui.places.registerPlacesActionIds
import fleet.frontend.ui.places.searchView.registerSearchViewActionIds
import fleet.frontend.ui.places.searchView.registerSearchTabWorker
import fleet.frontend.ui.places.searchView.searchExt
import fleet.frontend.ui.plugins.pluginReloading
import fleet.frontend.ui.previews.bigFileView
import fleet.frontend.ui.previews.binaryFileView
import fleet.frontend.ui.tabs.mainTabGroupView
import fleet.frontend.ui.triggers.registerElnoviaComponentsActionIds
import fleet.frontend.ui.triggers.registerElnoviaComponentsActionOwners
import fleet.frontend.ui.triggers.registerKeyBoundableActions
import fleet.frontend.ui.workspaces.checkConnectionNoteStatusProvider
import fleet.frontend.ui.workspaces.connectionFailedDialogView
import fleet.frontend.ui.workspaces.registerShowWelcomeScreenAction
import fleet.frontend.ui.workspaces.registerWorkspaceActionIds
import fleet.frontend.ui.workspaces.registerWorkspaceActions
import fleet.frontend.ui.workspaces.workspaceRenameWorkers
import fleet.kernel.plugins.ContributionScope
import elnovia.model.CommonTrigger
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * Plugin<Unit> carries no configuration value, and the Unit type argument here must match the one
 * on the key type below.
 */
class FrontendUiPlugin : Plugin<Unit> {
  /**
   * The companion object is itself the key instance, so code can name this plugin's key simply as
   * FrontendUiPlugin.
   */
  companion object : Plugin.Key<Unit>

  /**
   * Runs with ContributionScope as the receiver, so each unqualified call below is made against
   * that scope. pluginScope is forwarded only to the calls whose parameter lists take it.
   */
  override fun ContributionScope.load(pluginScope : PluginScope) {
    aboutDialogExt()
    binaryFileView()
    editorView()
    checkConnectionNoteStatusProvider()
    connectionFailedDialogView()
    contextMenuExtensions()
    defaultNotificationsRenderingExt()
    editorLayoutEntityViewExtensions()
    editorNotificationsPopupView()
    bigFileView()
    fleetVersionExpiredBannerView()
    goToPanelExt()
    /**
     * Each gotoProviderFactory call pairs an identifier with a provider object or a factory. Most
     * ids come from BaseProviderIDs, while the line, theme and replace entries take their ids from
     * their own provider types.
     */
    gotoProviderFactory(BaseProviderIDs.gotoFile, GotoFileProvider)
    gotoProviderFactory(BaseProviderIDs.switcher, Switcher)
    gotoProviderFactory(BaseProviderIDs.gotoTool, GotoToolProvider)
    gotoProviderFactory(BaseProviderIDs.gotoAction, ActionsGotoProvider)
    gotoProviderFactory(GotoLineProvider.ID, GotoLineProvider)
    gotoProviderFactory(GotoThemeProvider.ID, GotoThemeProvider)
    /**
     * The find and replace entries share FindInPathProviderFactory. They differ in the first
     * argument, which is false here and true for replace, and in the trigger they pass; the last
     * argument is true for both.
     */
    gotoProviderFactory(BaseProviderIDs.findInPath, FindInPathProviderFactory(false, CommonTrigger.FindInPath, true))
    gotoProviderFactory(FindInPathProvider.replaceFactoryID, FindInPathProviderFactory(true, CommonTrigger.ReplaceInPath, true))
    /**
     * A single actions call registers nine actions together: the goto action, file, recent files,
     * line and theme panels, the switcher in both directions, and find and replace in files.
     */
    actions(showGotoActionPanelAction, showGotoFilePanelAction, showRecentFilesPanelAction, showSwitcherAction, showSwitcherActionBackward,
            showGotoLinePanelAction, showGotoThemePanelAction, findInFilesAction, replaceInFilesAction)
    headerView()
    mainToolbarGalleryExt()
    helpActions()
    /**
     * interlineAwareActions, miscActions and safeQuitting have no import, so they resolve from the
     * fleet.frontend.ui package itself.
     */
    interlineAwareActions()
    layoutActions()
    lazyLocationView()
    logsActions()
    mainTabGroupView()
    miscActions()
    alertDialogExt()
    navigationThunkView()
    newFileTabExt()
    /**
     * This call and registerSearchTabWorker are the only two that receive pluginScope in addition
     * to the contribution receiver.
     */
    notificationsProducing(pluginScope)
    placesInterlineView()
    placesViewEntityView()
    pluginReloading()
    registerDialogActionIds()
    registerEditorSearchPanelActionIds()
    registerEditorViewActionIds()
    registerFileTemplateActionIds()
    registerFindInPathActionIds()
    registerFoldings()
    registerGotoPanelActionIds()
    registerNewFileTabActionIds()
    registerShowWelcomeScreenAction()
    registerElnoviaComponentsActionIds()
    registerElnoviaComponentsActionOwners()
    registerPlacesActionIds()
    registerPlacesTreeGroupingRules()
    registerSearchTabWorker(pluginScope)
    registerSearchViewActionIds()
    registerSwitcherActionIds()
    registerKeyBoundableActions()
    registerUiInspectorAsActionOwner()
    registerWorkspaceActionIds()
    registerWorkspaceActions()
    registerSmartModeEvents()
    safeQuitting()
    searchExt()
    splitPanelEntrypoint()
    viewView()
    windowUIActions()
    workspaceRenameWorkers()
    /**
     * This is the only call here that comes from fleet.common.topology, and it is applied to
     * SearchAndReplace from the goto panel package.
     */
    indexContract(SearchAndReplace)
  }

  /**
   * Returns the companion object, so the key reported by any instance is the same object as
   * FrontendUiPlugin's companion.
   */
  override val key: Plugin.Key<Unit> = FrontendUiPlugin
}
