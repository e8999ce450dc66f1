/*
 * Forwards each string found for one project root downstream as a (root id, string) pair. After
 * each forwarded emit returns, it decrements a shared remaining-items counter.
 */
package fleet.frontend.run.impl

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity

import kotlinx.coroutines.flow.FlowCollector

import kotlin.jvm.internal.Ref

private class RemainingItemsCollector<T>(
  private val flow: FlowCollector<Pair<ProjectRootId, String>>,
  private val projectRootEntity: SharedProjectRootEntity,
  private val remainingItems: Ref.IntRef,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    flow.emit(projectRootEntity.id to value)
    remainingItems.element--
  }
}
