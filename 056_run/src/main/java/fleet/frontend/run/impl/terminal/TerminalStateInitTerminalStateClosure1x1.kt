/*
 * Builds a terminal's markup processor list from the processor of every
 * TerminalMarkupFactoryEntity, adding a GradleBuildErrorMarkupProcessor only when the output
 * holder is a BuildProgressEntity; each invoke call reads the factory entities again.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.build.BuildProgressEntity
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor

internal class TerminalStateInitTerminalStateClosure1x1(private val outputHolderEntity: EntityWithOutput) : () -> List<TerminalMarkupProcessor> {
  override fun invoke(): List<TerminalMarkupProcessor> {
    return TerminalMarkupFactoryEntity.all().map { it.processor } +
           when (outputHolderEntity) {
             is BuildProgressEntity -> listOf(GradleBuildErrorMarkupProcessor())
             else -> emptyList()
           }
  }
}
