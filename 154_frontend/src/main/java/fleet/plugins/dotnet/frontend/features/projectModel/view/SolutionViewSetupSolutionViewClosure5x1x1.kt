/*
 * Collects the tree entity's update channel and refreshes every path listed by each expand
 * request. Failures in one delta are logged so later deltas are still processed, while
 * cancellation is rethrown.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import java.util.concurrent.CancellationException

internal class SolutionViewSetupSolutionViewClosure5x1x1(private val treeEntity: ProjectModelTreeEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // consumeAsFlow allows only one collection and cancels the channel when collection ends.
    treeEntity.updates.consumeAsFlow().collect { delta ->
      try {
        when (delta) {
          is ProjectModelTreeDelta.DescriptionChanged -> {
            // Description changes are not applied here.
          }
          is ProjectModelTreeDelta.RequestExpand -> {
            for (affectedPath in delta.toUpdate) {
              // An exception on one path skips the remaining paths of this delta.
              refreshNode(affectedPath, treeEntity, delta)
            }
          }
        }
      }
      catch (e: CancellationException) {
        // Rethrown so cancellation stops collection instead of being logged as an error.
        throw e
      }
      catch (e: Throwable) {
        SolutionViewLogger.logger.error(e)
      }

    }
  }
}
