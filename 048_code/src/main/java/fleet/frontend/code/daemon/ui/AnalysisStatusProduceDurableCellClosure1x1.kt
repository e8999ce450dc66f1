package fleet.frontend.code.daemon.ui

internal class AnalysisStatusProduceDurableCellClosure1x1(private val initialValue: Any?) : (Any?) -> Any? {
  /**
   * Ignores its argument and returns the captured initial value.
   */
  override fun invoke(p1: Any?): Any? = initialValue
}
