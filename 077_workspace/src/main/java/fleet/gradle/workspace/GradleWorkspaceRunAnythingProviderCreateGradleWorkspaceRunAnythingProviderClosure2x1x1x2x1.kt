/*
 * Function object that deletes every GradleTasksCache entity tied to the given project root in one
 * database change, so the next fetchTasks call for that root runs Gradle again.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.entities

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

internal class GradleWorkspaceRunAnythingProviderCreateGradleWorkspaceRunAnythingProviderClosure2x1x1x2x1(
  private val projectRootEntity: SharedProjectRootEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      entities(GradleTasksCache.sharedProjectRootEntityAttr, projectRootEntity).forEach { cache ->
        cache.delete()
      }
    }
  }
}
