package fleet.rpc.relay

/**
 * The lobby through which sessions are shared. The `fleet.lobby.url` system property points it at a relay server;
 * without it, the lobby is looked for on this machine.
 */
val productionLobbyAddress: LobbyAddress
  get() = LobbyAddress(System.getProperty("fleet.lobby.url") ?: "http://localhost:8181")
