/*
 * Keeps an in-memory copy of the known-hosts entries from the verifier's file and re-reads the
 * file only when checkReloadRequired reports a change; a failed load is logged and the previous
 * list is returned.
 */
package fleet.ssh.frontend.mina

import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier
import org.apache.sshd.client.keyverifier.KnownHostsServerKeyVerifier.HostEntryPair
import org.apache.sshd.client.keyverifier.ServerKeyVerifier
import java.nio.file.Path

open class CustomCachingKnownHostsServerKeyVerifier(delegate: ServerKeyVerifier, strict: Boolean, path: Path) : DefaultKnownHostsServerKeyVerifier(delegate, strict, path) {
  /**
   * Volatile so that a list replaced by one thread is seen by callers on other threads.
   */
  @Volatile
  private var latest: List<HostEntryPair> = emptyList()
  fun getKnownHosts(): List<HostEntryPair> {
    runCatching {
      if (checkReloadRequired()) {
        if (exists()) {
          latest = super.getKnownHostSupplier(null, path).get().filterNotNull()
          // Records the file attributes that the next checkReloadRequired call compares against.
          updateReloadAttributes()
        } else latest = emptyList()
      }
    }.onFailure { e -> logger.warn(e) { "Failed to load known hosts file $path" } }
    return latest
  }
}
