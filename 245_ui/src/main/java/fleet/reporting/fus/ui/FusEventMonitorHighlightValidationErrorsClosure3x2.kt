/*
 * Works like FusEventMonitorHighlightValidationErrorsClosure3x1: it appends each received range to
 * its own list.
 */
package fleet.reporting.fus.ui

internal class FusEventMonitorHighlightValidationErrorsClosure3x2(private val list: MutableList<LongRange>) : suspend (LongRange) -> Boolean {
  override suspend fun invoke(p1: LongRange): Boolean = list.add(p1)
}
