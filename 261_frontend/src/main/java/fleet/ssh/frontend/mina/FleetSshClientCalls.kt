package fleet.ssh.frontend.mina

import org.apache.sshd.client.SshClient

/** The call form of [SshClient.configureAuthentications]. */
@JvmName("configureAuthenticationsOf")
internal suspend fun configureAuthentications(client: SshClient, hostConfigEntry: FleetHostConfigEntry) {
  client.configureAuthentications(hostConfigEntry)
}

/** The call form of [FleetHostConfigEntry.connectionString]: `user@host` with `:port` when it is not 22. */
internal fun getConnectionString(hostConfigEntry: FleetHostConfigEntry): String = hostConfigEntry.connectionString

/** The call form of [SshClient.configureSecurityFactories]. */
@JvmName("configureSecurityFactoriesOf")
internal suspend fun configureSecurityFactories(client: SshClient, verifier: FleetKnownHostsVerifier?, hostConfigEntry: FleetHostConfigEntry) {
  client.configureSecurityFactories(verifier, hostConfigEntry)
}
