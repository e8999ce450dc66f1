package fleet.docker.frontend.ssh

import fleet.util.PersistentListSerializer

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.serialization.Serializable

/**
 * An absent connection list decodes as empty, so saved history without entries loads without
 * error.
 */
@Serializable
internal data class DockerSSHConnectionHistory(
  @Serializable(PersistentListSerializer::class)
  val connections: PersistentList<SshConnectionSettings> = persistentListOf(),
)
