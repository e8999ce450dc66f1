/*
 * Turns every problem in a plugin resolution result into a WorkspacePluginsResolutionProblemEntity
 * inside one shared change, keeping only the name of the plugin involved.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.PluginResolutionResult
import fleet.common.plugins.WorkspacePluginsResolutionProblemEntity
import fleet.kernel.shared
import fleet.kernel.withKey

internal class WorkspacePluginsPluginConfigResolutionClosure6x1(private val resolutionResult: PluginResolutionResult): (ChangeScope) -> Unit {
  override operator fun invoke(scope: ChangeScope) {
    scope.shared {
      // Each problem is created under its position in the list as key, so the first gets key 0,
      // the second key 1.
      resolutionResult.problems.forEachIndexed { i, problem ->
        withKey(i) {
          new(WorkspacePluginsResolutionProblemEntity) {
            // The when is an expression, so it must stay exhaustive: a missing plugin gives name,
            // a conflict gives pluginName.
            val name = when (problem) {
              is PluginResolutionResult.Problem.PluginNotFound -> problem.name
              is PluginResolutionResult.Problem.Conflict -> problem.pluginName
            }
            it[WorkspacePluginsResolutionProblemEntity.pluginNameAttr] = name
          }
        }
      }
    }
  }
}
