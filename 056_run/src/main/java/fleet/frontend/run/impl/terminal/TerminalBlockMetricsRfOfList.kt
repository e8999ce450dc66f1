package fleet.frontend.run.impl.terminal

/** [TerminalBlockMetrics.Companion.rf] of a read-only list of metrics. */
@JvmName("rfOfList")
internal fun TerminalBlockMetrics.Companion.rf(metrics: List<TerminalBlockMetrics>): TerminalBlockMetrics =
  rf(metrics.toMutableList())
