/*
 * Tags each prettier address from upstream with this fixed project root's id and emits the pair
 * downstream.
 */
package fleet.plugins.prettier.workspace

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.flow.FlowCollector

class ContainsPrettierMapCollector<T>(private val downstream: FlowCollector<Pair<ProjectRootId, FileAddress?>>,
                                      private val projectRoot: SharedProjectRootEntity) : FlowCollector<FileAddress?> {
  override suspend fun emit(value: FileAddress?) {
    // A null address still goes through as the second value of the pair.
    downstream.emit(projectRoot.id to value)
  }
}
