package fleet.plugins.smartMode.workspace

import fleet.api.FileAddress
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.rete.Match

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Extension point for plugins that recognise project directories and serve their roots. Only
 * serveProjectRoot must be implemented; the other members have defaults.
 */
@ContributionPoint
interface ProjectConfigurator {

  /**
   * Returns the project file patterns to be matched.
   *
   * May be called repeatedly.
   *
   * This list is used to identify directories using the [watchProjectDirectories] method.
   */
  val projectFilePatterns: List<Pattern>

  /**
   * Returns a list of project directories discovered by the configurator based on the matching files.
   *
   * This function is called whenever a match is discovered matching one of [projectFilePatterns].
   */
  @Deprecated("Use watchProjectDirectories instead.", ReplaceWith("watchProjectDirectories(matches, root)"))
  suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> = throw UnsupportedOperationException()

  /**
   * Returns a flow of all project directories found in the given project root.
   * @param matches The files which matched [ProjectConfigurator.projectFilePatterns].
   * @param root The root of the workspace.
   * @return A flow which can be used to find matching project directories.
   */
  fun watchProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): Flow<Match<Set<FileAddress>>> {
    // Default bridge to the deprecated discoverProjectDirectories: it emits one match and
    // completes, so later file changes are not tracked. An implementer that overrides neither
    // method gets UnsupportedOperationException when the flow is collected.
    return flow {
      // Converting to a set drops duplicate directories returned by the list-based method.
      emit(Match.of(discoverProjectDirectories(matches, root).toSet()))
    }
  }

  /**
   * Keeps the matched files that stand for project files of this configurator.
   */
  fun filterMatches(matches: Set<FileAddress>): Collection<FileAddress> = matches

  /**
   * Serves the given [projectRootEntity] if able.
   */
  suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity)

  /**
   * Performs any additional preparatory steps, e.g. resolving dependencies, before a project root is able to launch a backend process.
   * The main requirement in this method is that the project root will be in a **clean** state.
   * By this we mean:
   *  * No currently running backend.
   *  * No [ProjectRootError].
   *  * No "corrupted" case-sensitivity override.
   */
  suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity): Unit = Unit
}
