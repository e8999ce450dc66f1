/*
 * Maps a project root and source set pair to the source set's id string, ignoring the root and the
 * read scope.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.ProjectRootId
import fleet.java.protocol.JvmSourceSet
import kotlin.Pair
import elnovia.ReadScope

internal object JvmProjectModelDetailsJvmProjectModelServiceViewListModelClosure1x1 : (ReadScope, Pair<ProjectRootId, JvmSourceSet>) -> String {
  override fun invoke(scope: ReadScope, it: Pair<ProjectRootId, JvmSourceSet>): String = it.second.id.id
}
