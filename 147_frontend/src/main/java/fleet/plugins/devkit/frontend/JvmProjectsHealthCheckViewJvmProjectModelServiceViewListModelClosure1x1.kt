/*
 * Maps a list entry to its source set's id string, ignoring both the read scope and the project
 * root id.
 */
package fleet.plugins.devkit.frontend

import fleet.api.ProjectRootId
import fleet.java.protocol.JvmSourceSet
import elnovia.ReadScope

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewListModelClosure1x1 : (ReadScope, Pair<ProjectRootId, JvmSourceSet>) -> String {
  override fun invoke(scope: ReadScope, it: Pair<ProjectRootId, JvmSourceSet>): String = it.second.id.id
}
