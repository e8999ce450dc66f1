/*
 * Streams commands that match a pattern as pairs of project root id and command. It queries each
 * RunAnythingApi entry's project roots in turn and shares one limit across all of them.
 */
package fleet.frontend.run.impl

import fleet.api.ProjectRootId
import fleet.common.run.api.projectRootsOrMaybeIntellij
import fleet.common.topology.all
import fleet.protocol.run.RunAnythingApi
import fleet.protocol.run.RunAnythingProviderId
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Pair<ProjectRootId, String>>.searchCommands(
  limit: Int,
  raProviderId: RunAnythingProviderId,
  pattern: String,
) {
  var limit = limit
  for (entry in all(RunAnythingApi)) {
    // no further services are queried once the limit is used up
    if (limit <= 0) break
    val projectRoots = entry.provider.projectRootsOrMaybeIntellij()
    projectRoots.forEach { projectRoot ->
      val gotoContext = entry.api.getCommands(projectRoot.id, raProviderId, pattern, limit)
      gotoContext.collect { command ->
        emit(projectRoot.id to command)
        limit--
      }
    }
  }
}
