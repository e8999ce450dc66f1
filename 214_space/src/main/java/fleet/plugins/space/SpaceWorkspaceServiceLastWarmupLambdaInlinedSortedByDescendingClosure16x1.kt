package fleet.plugins.space

import circlet.rd.api.warmup.Rd_WarmupExec

// Orders warmup executions by finish time, latest first.
class SpaceWorkspaceServiceLastWarmupLambdaInlinedSortedByDescendingClosure16x1 : Comparator<Rd_WarmupExec> {
  override fun compare(a: Rd_WarmupExec, b: Rd_WarmupExec): Int {
    // Arguments are swapped for descending order; a null finish time counts as smallest, so it
    // sorts last.
    return compareValues(b.finishedAt?.dateTime, a.finishedAt?.dateTime)
  }
}
