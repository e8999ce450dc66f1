package fleet.docker.frontend.ssh

import fleet.util.PersistentListSerializer

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.serialization.Serializable

@Serializable
data class DockerSSHConnectionHistory(
  @Serializable(with = PersistentListSerializer::class)
  val connections: PersistentList<SshConnectionSettings> = persistentListOf()
) {
  companion object
}
