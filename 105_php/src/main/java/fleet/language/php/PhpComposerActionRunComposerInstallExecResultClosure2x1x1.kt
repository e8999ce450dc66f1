/*
 * Sets a process builder's arguments and working directory to the given values, replacing whatever
 * it held before.
 */
package fleet.language.php

import fleet.api.ProtocolPath
import fleet.api.exec.ProcessBuilder

internal class PhpComposerActionRunComposerInstallExecResultClosure2x1x1(
  private val commands: List<String>,
  private val workingDir: ProtocolPath,
) : (ProcessBuilder) -> Unit {
  override fun invoke(processBuilder: ProcessBuilder) {
    processBuilder.args = commands
    processBuilder.workingDirectory = workingDir
  }
}
