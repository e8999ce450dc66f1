/*
 * Sums TerminalBlock leaves into four additive counters so a rope can total characters, markers,
 * blocks and execution states over a span. The companion serves as both metrics and accumulator
 * operations: calculateMetrics measures one block, the rf overloads and add sum field by field,
 * and subtract removes a part from a total. All four fields are plain integer sums, so any
 * grouping of blocks gives the same totals.
 */
package fleet.frontend.run.impl.terminal

import andel.rope.AccOps
import andel.rope.MetricsOps

data class TerminalBlockMetrics(val charCount: Int, val markerCount: Int, val blockCount: Int, val executionStatesCount: Int) {
  companion object : MetricsOps<TerminalBlockMetrics, TerminalBlock>, AccOps<TerminalBlockMetrics, TerminalBlockMetrics> {
    /**
     * Allowed because every field is a plain sum that subtract can undo.
     */
    override val supportsSubtraction = true
    /**
     * A block with 12 chars, 3 markers and a state gives (12, 3, 1, 1); a block without a state
     * gives 0 for the last field.
     */
    override fun calculateMetrics(data: TerminalBlock): TerminalBlockMetrics =
      TerminalBlockMetrics(
        data.charCount,
        data.markers.size,
        1,
        if (data.relatedState != null) 1 else 0)

    override fun emptyMetrics(): TerminalBlockMetrics = TerminalBlockMetrics(0, 0, 0, 0)
    /**
     * Named arguments keep fields aligned, as their order here differs from the constructor's.
     */
    override fun rf(m1: TerminalBlockMetrics, m2: TerminalBlockMetrics): TerminalBlockMetrics =
      TerminalBlockMetrics(markerCount = m1.markerCount + m2.markerCount, blockCount = m1.blockCount + m2.blockCount, charCount = m1.charCount + m2.charCount, executionStatesCount = m1.executionStatesCount + m2.executionStatesCount)

    /**
     * Folds from all zeros, so an empty list gives the same value as emptyMetrics.
     */
    override fun rf(metrics: MutableList<TerminalBlockMetrics>): TerminalBlockMetrics =
      metrics.fold(TerminalBlockMetrics(0,0,0,0)) { acc, x ->
        acc.copy(markerCount = acc.markerCount + x.markerCount,
                 blockCount = acc.blockCount + x.blockCount,
                 charCount = acc.charCount + x.charCount,
                 executionStatesCount = acc.executionStatesCount + x.executionStatesCount)
      }

    override fun empty(): TerminalBlockMetrics = emptyMetrics()
    /**
     * The flag is ignored; adding is the same as the pairwise rf.
     */
    override fun add(acc: TerminalBlockMetrics, m: TerminalBlockMetrics, flag: Boolean): TerminalBlockMetrics = rf(acc, m)
    override fun copy(acc: TerminalBlockMetrics): TerminalBlockMetrics = acc.copy()
    /**
     * Inverse of rf: (30, 5, 2, 1) minus (12, 3, 1, 1) gives (18, 2, 1, 0).
     */
    override fun subtract(acc: TerminalBlockMetrics, m: TerminalBlockMetrics, flag: Boolean): TerminalBlockMetrics {
      return TerminalBlockMetrics(
        acc.charCount - m.charCount,
        acc.markerCount - m.markerCount,
        acc.blockCount - m.blockCount,
        acc.executionStatesCount - m.executionStatesCount)
    }
  }
}
