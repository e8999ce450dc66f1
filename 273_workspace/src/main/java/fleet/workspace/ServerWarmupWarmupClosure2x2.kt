/*
 * Suspends until every expected warmup task is ready and returns the matching query result. A
 * reactive query maps shared project-root statuses to per-task readiness, and its flow of matches
 * is conflated, debounced and searched for the first map that marks all expected tasks ready.
 */
package fleet.workspace

import fleet.api.isTerminal
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.deprecatedUid
import fleet.kernel.rete.Match
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first

internal class ServerWarmupWarmupClosure2x2(
  private val expectedRootsToBeReady: List<WarmupTask>
) : suspend (CoroutineScope, Job) -> Match<Map<WarmupTask, Boolean>> {

  override suspend operator fun invoke(scope: CoroutineScope, job: Job): Match<Map<WarmupTask, Boolean>> = query {
    SharedProjectRootStatusEntity.all()
      .flatMap { status ->
        listOf(status.provider.deprecatedUid().id to status, status.provider.providerPresentableName to status)
      }.groupBy { (k, v) -> WarmupTask(k, v.root.fileAddress.path.joinToString()) }
      .mapValues { (_, statuses) -> statuses.all { (_, it) -> it.status.isTerminal } }
  }.matchesFlow().conflate().debounce(10.seconds).first {
    // A task missing from the map counts as not ready, because null is not true.
    expectedRootsToBeReady.all { task -> it.value[task] == true }
  }

}
