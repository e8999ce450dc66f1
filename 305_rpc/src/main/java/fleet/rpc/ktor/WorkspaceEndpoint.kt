package fleet.rpc.ktor

import fleet.rpc.client.ClientId

/** The web socket address of the rpc endpoint of a workspace server at [address] (host:port or a URL). */
fun workspaceServerClientEndpoint(address: String, clientId: ClientId): String {
  val base = when {
    address.startsWith("ws://") || address.startsWith("wss://") -> address
    address.startsWith("http://") -> "ws://" + address.removePrefix("http://")
    address.startsWith("https://") -> "wss://" + address.removePrefix("https://")
    else -> "ws://$address"
  }
  return base.trimEnd('/') + RPC_PATH + "?clientId=" + clientId.uid.id
}
