/*
 * Keeps a short list of SSH connection settings, most recent last, as JSON in global local
 * storage. getSshConnectionHistory loads the list and falls back to an empty history when nothing
 * is stored. addConnectionToHistory and removeConnection each return a changed copy and write it
 * back at once, so callers should keep the returned value. Storage comes from the LocalStorage
 * element of the calling coroutine's context.
 */
package fleet.docker.frontend.ssh

import fleet.util.PersistentListSerializer

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.serialization.Serializable
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import kotlin.ranges.coerceAtLeast
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.coroutineScope

@Serializable
data class DockerSSHConnectionHistory(
  @Serializable(with = PersistentListSerializer::class)
  val connections: PersistentList<SshConnectionSettings> = persistentListOf()
) {
  companion object
}

private val DOCKER_SSH_HISTORY = LocalStorageKey("docker_history", "0")

private val DOCKER_SSH_HISTORY_JSON =
  JsonKey<DockerSSHConnectionHistory>(DOCKER_SSH_HISTORY, DockerSSHConnectionHistory.serializer())

/**
 * Cap on stored entries: if an add leaves 12 connections, the first 2 are dropped and the last 10
 * are kept.
 */
private const val HISTORY_LENGTH = 10

internal suspend fun getSshConnectionHistory(): DockerSSHConnectionHistory {
  return getStorage().getJsonOrNull(DOCKER_SSH_HISTORY_JSON) ?: DockerSSHConnectionHistory()
}

private suspend fun getStorage() = coroutineScope {
  // The !! throws when the coroutine context has no LocalStorage element.
  coroutineContext[LocalStorage]!!.global
}

suspend fun DockerSSHConnectionHistory.addConnectionToHistory(connectionSettings: SshConnectionSettings): DockerSSHConnectionHistory {
  // Removing first moves a repeated connection to the end instead of duplicating it.
  val newConnections = this.connections.remove(connectionSettings).add(connectionSettings)
  // Keep only the most recent HISTORY_LENGTH entries
  val connectionsToStore = newConnections.subList((newConnections.size - HISTORY_LENGTH).coerceAtLeast(0), newConnections.size).toPersistentList()
  val history = copy(connections = connectionsToStore)
  getStorage().putJson(DOCKER_SSH_HISTORY_JSON, history)
  return history
}

suspend fun DockerSSHConnectionHistory.removeConnection(connection: SshConnectionSettings): Pair<DockerSSHConnectionHistory, SshConnectionSettings?> {
  val index = connections.indexOf(connection)
  if (index == -1) {
    // Throws IllegalStateException when the connection is not in the list.
    error("Element should be from list")
  }
  val newList = connections.removeAt(index)

  // Select a neighbouring connection, preferring the previous one
  val newConnection = newList.getOrNull(index - 1) ?: newList.getOrNull(index)

  val new = copy(connections = newList)
  getStorage().putJson(DOCKER_SSH_HISTORY_JSON, new)
  return new to newConnection
}
