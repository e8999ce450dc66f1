/*
 * Maps one project root's flow of prettier addresses, some of which may be null, into (root id,
 * address) pairs. Each collection goes through a ContainsPrettierMapCollector bound to that root.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrettierFactoryContainsPrettierFlowInlinedMapClosure(private val upstream: Flow<FileAddress?>,
                                                           private val projectRoot: SharedProjectRootEntity) : Flow<Pair<ProjectRootId, FileAddress?>> {
  override suspend fun collect(collector: FlowCollector<Pair<ProjectRootId, FileAddress?>>) {
    // Nothing is filtered out, so each upstream value, null included, gives one pair in the same
    // order.
    upstream.collect(ContainsPrettierMapCollector<Pair<ProjectRootId, FileAddress?>>(collector, projectRoot))
  }
}
