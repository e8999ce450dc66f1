/*
 * Recomputes the terminal interlines of an output-holding entity each time it is invoked, using
 * the given dependencies.
 */
package fleet.frontend.run.impl.terminal

import andel.intervals.Interval
import andel.lines.Interline

import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.view.TerminalInterlineDependencies
import fleet.frontend.run.impl.terminal.view.collectTerminalInterlines

internal class TerminalStateUpdateTerminalMarkupInterlinesFlowClosure3x1(private val outputHolderEntity: EntityWithOutput, private val deps: TerminalInterlineDependencies) : () -> List<Interval<Long, Interline>> {
  override operator fun invoke(): List<Interval<Long, Interline>> {
    // No result is cached here, so each call reflects the entity's current output.
    return outputHolderEntity.collectTerminalInterlines(deps)
  }
}
