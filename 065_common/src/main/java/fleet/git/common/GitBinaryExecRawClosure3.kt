/*
 * Sets a ProcessBuilder's environment, arguments and optional pty for a git run.
 */
package fleet.git.common

import fleet.api.Pty
import fleet.api.exec.ProcessBuilder

internal class GitBinaryExecRawClosure3(
  private val defaultEnv: Map<String, String>,
  private val env: Map<String, String>,
  private val args: List<String>,
  private val pty: Pty?
) : (ProcessBuilder) -> Unit {
  override fun invoke(processBuilder: ProcessBuilder) {
    // In defaultEnv + env the right side wins, so defaultEnv {A=1} with env {A=2} yields A=2.
    processBuilder.mergedWith(processBuilder.environment, defaultEnv + env)
    processBuilder.args = args
    processBuilder.pty = pty
  }
}
