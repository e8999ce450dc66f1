/*
 * Update that overwrites the durable cell with the freshly produced value.
 */
package fleet.frontend.code.daemon.ui

internal class AnalysisStatusProduceDurableCellClosure1x2<T>(private val value: T) : (T) -> T {
  override fun invoke(p1: T): T = value
}
