/*
 * Fills a ProcessBuilder with the stored arguments and pty, assigning a null pty as is.
 */
package fleet.docker.frontend.ssh

import fleet.api.Pty
import fleet.api.exec.ProcessBuilder

internal class SshExecutorCreateProcessClosure2(
  private val arguments: List<String>,
  private val pty: Pty?,
) : (ProcessBuilder) -> Unit {
  override fun invoke(pb: ProcessBuilder) {
    pb.args = arguments
    pb.pty = pty
  }
}
