/*
 * Serializable wrapper whose connection arguments are encoded by SshConnectionArgumentsSerializer.
 */
package fleet.ssh.frontend

import kotlinx.serialization.Serializable

@Serializable
data class OpenSshRequest(
  @Serializable(with = SshConnectionArgumentsSerializer::class)
  val connectionArguments: SshConnectionArguments
)
