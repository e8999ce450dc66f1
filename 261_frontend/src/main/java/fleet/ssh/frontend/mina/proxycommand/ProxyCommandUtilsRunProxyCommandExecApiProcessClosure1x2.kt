/*
 * Function object applied to an exec process builder that clears its pty setting.
 */
package fleet.ssh.frontend.mina.proxycommand

import fleet.api.exec.ExecApiProcessBuilder

internal object ProxyCommandUtilsRunProxyCommandExecApiProcessClosure1x2 : (ExecApiProcessBuilder) -> Unit {
  override fun invoke(legacyProcess: ExecApiProcessBuilder) {
    legacyProcess.pty = null
  }
}
