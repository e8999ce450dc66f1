package fleet.frontend.ui.internal.inspector

/**
 * Initial value of the Skiko stats tab: no rows until the polling task writes the first counters.
 */
internal object UIInspectorSkikoStatsTabContentClosure1x1 : () -> List<Pair<String, Int>> {
  override fun invoke(): List<Pair<String, Int>> = emptyList()
}
