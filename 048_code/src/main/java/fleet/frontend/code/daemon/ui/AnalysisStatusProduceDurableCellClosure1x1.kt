/*
 * Update that resets the durable cell to its captured start value.
 */
package fleet.frontend.code.daemon.ui

internal class AnalysisStatusProduceDurableCellClosure1x1<T>(private val initialValue: T) : (T) -> T {
  override fun invoke(p1: T): T = initialValue
}
