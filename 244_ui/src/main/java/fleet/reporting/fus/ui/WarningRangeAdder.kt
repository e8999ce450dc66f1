/*
 * Collects each received warning range into the given list, returning add's result.
 */
package fleet.reporting.fus.ui

internal class WarningRangeAdder(private val receiver: MutableList<LongRange>) : suspend (LongRange) -> Boolean {
  override suspend fun invoke(p1: LongRange): Boolean = receiver.add(p1)
}
