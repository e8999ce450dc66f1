package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import org.apache.sshd.client.config.hosts.KnownHostEntry
import org.apache.sshd.client.keyverifier.KnownHostsServerKeyVerifier.HostEntryPair
import org.apache.sshd.client.keyverifier.ServerKeyVerifier
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.config.keys.KeyUtils
import java.net.SocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.PublicKey

/**
 * Checks server keys against the host's known hosts file (the first UserKnownHostsFile, else ~/.ssh/known_hosts); an unknown
 * key is put to the user, an accepted one is added to the file, and a changed key is rejected.
 */
class FleetKnownHostsVerifier(connectionScope: HostConnectionScope, hostConfigEntry: FleetHostConfigEntry) :
  CustomCachingKnownHostsServerKeyVerifier(PromptDelegateVerifier(connectionScope), true, knownHostsPath(hostConfigEntry)) {

  /** The key algorithms of the keys known for the host and port of [hostConfigEntry], with their equivalent signature algorithms. */
  fun getExistingEntryAlgorithms(hostConfigEntry: FleetHostConfigEntry): Set<String> {
    val host = hostConfigEntry.hostName ?: hostConfigEntry.host ?: return emptySet()
    val port = hostConfigEntry.port.takeIf { it > 0 } ?: 22
    return getKnownHosts()
      .filter { it.hostEntry?.isHostMatch(host, port) == true }
      .mapNotNull { it.serverKey?.let(KeyUtils::getKeyType) }
      .flatMap { KeyUtils.getAllEquivalentKeyTypes(it) ?: listOf(it) }
      .toSet()
  }

  /** An accepted key is added as ssh adds it: the file's folder (~/.ssh) is made first when it is missing. */
  override fun updateKnownHostsFile(clientSession: ClientSession?, remoteAddress: SocketAddress?, serverKey: PublicKey?, file: Path,
                                    knownHosts: Collection<HostEntryPair>?): KnownHostEntry? {
    file.toAbsolutePath().parent?.let { Files.createDirectories(it) }
    return super.updateKnownHostsFile(clientSession, remoteAddress, serverKey, file, knownHosts)
  }
}

private fun knownHostsPath(hostConfigEntry: FleetHostConfigEntry): Path {
  val home = System.getProperty("user.home")
  val file = hostConfigEntry.userKnownHostsFiles.firstOrNull()?.let { if (it.startsWith("~")) home + it.substring(1) else it }
  return file?.let { Path.of(it) } ?: Path.of(home, ".ssh", "known_hosts")
}
