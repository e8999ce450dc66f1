/*
 * Subscribes to library updates by the project root's id and feeds every emitted update to a
 * LibraryUpdateCollector.
 */
package fleet.common.backend

import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.CoroutineScope

internal class SubscribeToLibraryUpdates(
  private val librariesService: ExternalLibrariesService,
  private val root: SharedProjectRootEntity,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val resultFlow = librariesService.subscribeForLibrariesUpdates(root.id)
    // collect suspends until the flow completes.
    resultFlow.collect(LibraryUpdateCollector(librariesService, root))
  }
}
