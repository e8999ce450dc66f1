/*
 * Wraps a fixed working directory in a no-argument function that calls execService for it on each
 * invocation.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.FileAddress
import fleet.common.ExecService
import fleet.common.fs.execService

internal class TerminalTabEntityCreateShellTerminalEntityClosure2x2(private val workingDirectory: FileAddress) : () -> ExecService {
  override fun invoke(): ExecService {
    return execService(workingDirectory)
  }
}
