package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

/**
 * Pairs a removal with its own id, so removals are checked against the novelty range like additions.
 */
internal object DocumentDaemonEntityApplyBatchesAndNoveltyNewIdsClosure3x2 : (DaemonApi.RemovedHighlight) -> Pair<Long, DaemonApi.RemovedHighlight> {
  override fun invoke(it: DaemonApi.RemovedHighlight): Pair<Long, DaemonApi.RemovedHighlight> = it.id to it
}
