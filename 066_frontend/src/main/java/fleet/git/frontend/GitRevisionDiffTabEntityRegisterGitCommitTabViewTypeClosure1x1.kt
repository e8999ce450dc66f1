package fleet.git.frontend

import androidx.compose.runtime.LaunchedEffect
import fleet.compose.theme.components.IndeterminateProgress
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the diff tab of a location: waits for the repository of its directory, loads the commit
 * of a commit target, and makes (or reuses) the tab of that repository and target. The tab is
 * headed by the location's title and tooltip, its status bar shows the location's text, and a new
 * location of the same tab only unfolds the files it names (another directory or target is no
 * location of this tab: it gets a tab of its own). Its files are loaded (in a saga of the tab) as it is
 * first shown, with a progress bar until they are.
 */
internal class GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1(
  private val pluginScope: PluginScope,
  private val viewTypeBuilder: ViewTypeBuilder<GitRevisionDiffTabLocaion>,
) : suspend (CoroutineScope, GitRevisionDiffTabLocaion) -> View<GitRevisionDiffTabLocaion> {
  override suspend fun invoke(scope: CoroutineScope, location: GitRevisionDiffTabLocaion): View<GitRevisionDiffTabLocaion> {
    val repository = waitRepository(location.directory)
    val commit = (location.target as? GitDiffTarget.Commit)?.let { loadCommit(repository, it.oid) }
    val tab = createCommitTab(repository, location.directory, location.expand, location.target, commit)
    return viewTypeBuilder.View(tab) { _ ->
      header(GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1x2x1x1(location))
      statusBar(GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1x2x1x2(location))
      navigationSupport { newLocation ->
        if (newLocation.directory != location.directory || newLocation.target != location.target) null
        else Navigation { change(GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1x2x1x3x1x1(tab, newLocation)) }
      }
      currentLocation { location }
      persistentLocation { location }
      Renderer { _ ->
        // the load runs in a saga of the tab, not in the composition: a composition that goes (the tab hidden) would
        // cancel it midway and leave its changes unloaded, for which a later load only waits
        LaunchedEffect(tab, tab.expandedMap) { pluginScope.saga(tab) { loadDiffTabContent(pluginScope, tab, location.carets) } }
        val changes = tab.repository.findChanges(tab.directory, tab.target)
        if (changes == null || !changes.loaded) IndeterminateProgress() else gitCommitView(pluginScope, tab, changes)
      }
    }
  }
}
