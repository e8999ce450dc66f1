package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

/**
 * Pairs an added highlight with its id, so the novelty range of every added id can be checked.
 */
internal object DocumentDaemonEntityApplyBatchesAndNoveltyNewIdsClosure3x1 : (DaemonApi.Highlight) -> Pair<Long, DaemonApi.Highlight> {
  override fun invoke(it: DaemonApi.Highlight): Pair<Long, DaemonApi.Highlight> = it.id to it
}
