package fleet.frontend.code.daemon.ui

internal class AnalysisStatusProduceDurableCellClosure1x2(private val value: Any?) : (Any?) -> Any? {
  /**
   * Ignores its argument and returns the captured value.
   */
  override fun invoke(p1: Any?): Any? = value
}
