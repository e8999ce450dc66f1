package fleet.workspace.topology

import fleet.rpc.server.ActiveConnections

/** Mirrors the connects and disconnects of [activeConnections] into the database, until cancelled. */
suspend fun transactConnections(activeConnections: ActiveConnections) {
  activeConnections.updates.collect(TransactConnectionsCollector())
}
