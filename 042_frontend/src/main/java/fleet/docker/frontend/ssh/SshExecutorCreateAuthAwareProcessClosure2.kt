/*
 * Fills a ProcessBuilder with the captured argument list and pty; a null pty is assigned as it
 * stands.
 */
package fleet.docker.frontend.ssh

import fleet.api.Pty
import fleet.api.exec.ProcessBuilder

internal class SshExecutorCreateAuthAwareProcessClosure2(private val arguments: List<String>, private val pty: Pty?) : (ProcessBuilder) -> Unit {
  override fun invoke(it: ProcessBuilder) {
    it.args = arguments
    it.pty = pty
  }
}
