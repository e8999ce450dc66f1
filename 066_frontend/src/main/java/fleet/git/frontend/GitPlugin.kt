/*
 * Wires the Git frontend into the host when the plugin loads. load registers goto-panel provider
 * factories, an index contract, reports, view types, actions, renderers for a gutter widget, an
 * interline and two dialog entities, settings and a notification category. It then starts version
 * reporting, a commercial-use check, UI workers and the Git watcher. Most factories and renderers
 * receive the same pluginScope, so they share the plugin's scope.
 */
package fleet.git.frontend

import fleet.common.topology.indexContract
import fleet.frontend.entityRenderer
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.interlineRenderer
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.settings.settings
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.git.common.GitFeatureProvider
import fleet.git.common.registerGitReports
import fleet.git.common.startGitVersionReporting
import fleet.git.frontend.statistics.startCommercialUseChecker
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class GitPlugin : Plugin<Unit> {
  /**
   * The companion object doubles as this plugin's key, so every instance reports the same key
   * object.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    initializeGlobalEntities()
    gotoProviderFactory(gitNewBranchFactoryID, GitNewBranchFactory(pluginScope))
    gotoProviderFactory(gitSelectRepoFactoryID, GitSelectRepoFactory(pluginScope))
    gotoProviderFactory(gitSelectRemoteBranchProviderId, GitSelectRemoteBranchProviderFactory(pluginScope))
    gotoProviderFactory(gitCompareWithBranchProviderId, GitCompareWithBranchProviderFactory(pluginScope))
    gotoProviderFactory(gitCompareWithCommitProviderId, GitCompareWithCommitProviderFactory(pluginScope))
    indexContract(GitFeatureProvider)
    registerGitReports()
    registerUndoResolveOperation(pluginScope)
    registerGitChangesTabViewType(pluginScope)
    registerGitHistoryTabViewType(pluginScope)
    registerGitDiffTabViewType(pluginScope)
    registerGitCommitTabViewType(pluginScope)
    registerGitDirectoryViewType(pluginScope)
    registerGitActions(pluginScope)
    registerGitFileContextMenuActions()
    // Only the widget is passed on; the other two lambda arguments are ignored.
    gutterWidgetRenderer(StageGutterWidget::class) { widget, _, _ ->
      renderStagedGutterWidget(pluginScope, widget)
    }
    interlineRenderer(EmptyDiffInterline::class) { interline, meta ->
      renderEmptyDiffInterline(interline, meta)
    }
    entityRenderer(GitSetUserDialogEntity::class) { dialog, _ ->
      setUserDialogView(pluginScope, dialog)
    }
    entityRenderer(GitBranchSetRemoteDialog::class) { dialog, _ ->
      branchSetRemoteDialogView(pluginScope, dialog)
    }
    settings(GitPluginLoadClosure5)
    notificationCategory(gitCategory)
    // These start calls come after all registrations above, so they begin only once those
    // contributions are in place.
    startGitVersionReporting()
    startCommercialUseChecker()
    startUiWorkers(pluginScope)
    watchGit(pluginScope)
  }
}
