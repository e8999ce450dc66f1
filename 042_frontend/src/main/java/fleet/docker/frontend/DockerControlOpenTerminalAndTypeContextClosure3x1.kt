/*
 * Function object that lazily resolves a terminal tab's context through its run request's run
 * node.
 */
package fleet.docker.frontend

import fleet.frontend.run.impl.terminal.TerminalContext
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.run.impl.terminal.terminalContext

internal class DockerControlOpenTerminalAndTypeContextClosure3x1(val terminalEntity: TerminalTabEntity) : () -> TerminalContext? {
  override fun invoke(): TerminalContext? {
    // Yields null when the run node is absent.
    return terminalEntity.runTaskRequestEntity.runNodeEntity?.let {
      it.terminalContext()
    }
  }
}
