/*
 * Collects emitted root and command pairs into the caller's map, grouping commands by project root
 * in emission order and keeping duplicates.
 */
package fleet.frontend.run.impl

import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.FlowCollector

internal class GotoRunAnythingSearchCollector(private val commands: MutableMap<ProjectRootId, MutableList<String>>, ): FlowCollector<Pair<ProjectRootId, String>> {

  override suspend fun emit(value: Pair<ProjectRootId, String>) {
    val (projectRoot, command) = value
    commands.getOrPut(projectRoot) { mutableListOf() }.add(command)
  }
}
