/*
 * Pairs a Toolbox tunnel with a CSRF token; waitEstablished suspends until the tunnel has a local
 * port, then returns itself.
 */
package fleet.toolbox.frontend

data class RemoteDockConnection(
  val tunnel: ToolboxTunnel,
  val csrfToken: String,
) {
  suspend fun waitEstablished(): RemoteDockConnection {
    tunnel.waitEstablished()
    return this
  }
}
