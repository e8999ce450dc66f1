/*
 * Extends the SSH client host-config entry with settings it stores itself: user and global
 * known-hosts file lists, nested conditional entries, and multi-word values for AddKeysToAgent and
 * ProxyCommand. processProperty captures these during parsing, and collate merges them across the
 * entries matched for a host. The getters turn the stored strings into bind addresses, agent
 * sockets, durations and agent key constraints. Parse failures in durations or AddKeysToAgent are
 * logged, reported through a saga on the caller's scope, and replaced by the caller's default.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.saga
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketAddress
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration
import org.apache.sshd.agent.SshAgentKeyConstraint
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.common.PropertyResolverUtils

class FleetHostConfigEntry : HostConfigEntry() {

  var userKnownHostsFiles: List<String> = emptyList()
  var globalKnownHostsFiles: List<String> = emptyList()
  var conditionalEntries: List<FleetHostConfigEntry> = emptyList()

  /** The agent socket that IdentityAgent names, or null when the entry sets none. */
  val identityAgent: String? @JvmName("identityAgentOrNull") get() = getIdentityAgent()

  /** The local address that BindAddress names, or null when the entry sets none. */
  val bindAddress: SocketAddress? @JvmName("bindAddressOrNull") get() = getBindAddress()

  /**
   * A known-hosts list is copied from the other entry only while this entry's list is empty, so
   * the first non-empty list merged in is kept.
   */
  override fun collate(that: HostConfigEntry) {
    if (this.userKnownHostsFiles.isEmpty() && that is FleetHostConfigEntry) {
      this.userKnownHostsFiles = that.userKnownHostsFiles
    }
    if (this.globalKnownHostsFiles.isEmpty() && that is FleetHostConfigEntry) {
      this.globalKnownHostsFiles = that.globalKnownHostsFiles
    }
    super.collate(that)
  }

  /**
   * Only the listed keys keep several values. Every other key reaches the base class with just its
   * first value.
   */
  override fun processProperty(name: String, valsList: Collection<String>) {
    when {
      name.equals("UserKnownHostsFile", ignoreCase = true) -> {
        this.userKnownHostsFiles = valsList.toList()
      }
      name.equals("GlobalKnownHostsFile", ignoreCase = true) -> {
        this.globalKnownHostsFiles = valsList.toList()
      }
      name.equals("AddKeysToAgent", ignoreCase = true) -> {
        // At most two tokens are kept, for example "confirm" plus a lifetime, so that
        // getAddKeysToAgent can split them on the space.
        properties[name] = valsList.take(2).joinToString(" ")
      }
      name.equals("ProxyCommand", ignoreCase = true) -> {
        // combine the separate arguments back into a single command line
        properties[name] = valsList.joinToString(" ")
      }
      else -> super.processProperty(name, valsList.take(1)) // only the first value is passed on
    }
  }

  fun getBindAddress(): SocketAddress? {
    // If BindAddress fails to resolve, the error is logged and BindInterface is tried instead.
    var address = getProperty("BindAddress")?.let { runCatching { InetAddress.getByName(it) }.onFailure { logger.warn(it, "Failed to resolve BindAddress") }.getOrNull() }
    if (address == null) {
      address = getProperty("BindInterface")?.let { iface ->
        val addresses = NetworkInterface.getByName(iface)?.inetAddresses ?: return@let null
        // maxByOrNull returns the first IPv4 address. If the interface has none, it returns the
        // first address in the list.
        Collections.list(addresses).maxByOrNull { it is Inet4Address }
      }
    }
    // Port 0 leaves the choice of local port to the OS.
    return address?.let { InetSocketAddress(it, 0) }
  }

  /**
   * A blank value or the literal SSH_AUTH_SOCK gives null, the same result as an unset property.
   */
  fun getIdentityAgent(): String? = getProperty("IdentityAgent")?.takeIf { it.isNotBlank() && it != "SSH_AUTH_SOCK" }

  fun getDurationProperty(name: String, default: Duration, coroutineScope: CoroutineScope): Duration {
    // A "none" value returns the default without logging a warning.
    val value = getProperty(name)?.takeUnless { PropertyResolverUtils.isNoneValue(it) } ?: return default
    return runCatching {
      parseSshConfigDuration(value)
    }.onFailure {
      logger.warn(it) { "Failed to parse property $name with value `$value`. Falling back to default." }
      saga(coroutineScope) {
        failedToParseSshConfigProperty(name, value)
      }
    }.getOrDefault(default)
  }


  // Contains both the constraint and an "enabled" boolean flag.
  fun getAddKeysToAgent(default: Pair<Boolean, Array<SshAgentKeyConstraint>> = false to emptyArray(), scope: CoroutineScope): Pair<Boolean, Array<SshAgentKeyConstraint>> {
    val prop = getProperty("AddKeysToAgent") ?: return default
    val value = prop.lowercase(Locale.ROOT)

    // This is a prefix match. Any value starting with a false token disables adding keys, whatever
    // follows it, and ignores the caller's default.
    if (PropertyResolverUtils.FALSE_VALUES.any { value.startsWith(it) }) return false to emptyArray()
    return runCatching<Array<SshAgentKeyConstraint>> {
      when {
        ' ' in value -> {
          // For "confirm 1h" the result holds a LifeTime constraint in whole seconds plus CONFIRM.
          // Any other first token throws and falls to the onFailure path.
          val (value, duration) = value.split(' ', limit = 2)
          val durationSeconds = parseSshConfigDuration(duration).inWholeSeconds.toInt()
          when (value) {
            in PropertyResolverUtils.TRUE_VALUES -> {
              arrayOf(SshAgentKeyConstraint.LifeTime(durationSeconds))
            }
            "confirm" -> {
              arrayOf(
                SshAgentKeyConstraint.LifeTime(durationSeconds),
                SshAgentKeyConstraint.CONFIRM
              )
            }
            else -> {
              error("Unexpected value token for AddKeysToAgent property: $value")
            }
          }
        }
        value in PropertyResolverUtils.TRUE_VALUES -> {
          emptyArray()
        }
        value == "confirm" -> {
          arrayOf(SshAgentKeyConstraint.CONFIRM)
        }
        else -> {
          // Any other value is treated as a key lifetime duration
          arrayOf(SshAgentKeyConstraint.LifeTime(parseSshConfigDuration(value).inWholeSeconds.toInt()))
        }
      }
    }.mapCatching {
      true to it
    }.onFailure {
      // Any thrown exception, whether from a bad duration or an unknown token, ends here and
      // returns the caller's default.
      logger.warn(it) { "Failed to parse property AddKeysToAgent with value `$value`. Falling back to default." }
      saga(scope) { failedToParseSshConfigProperty("AddKeysToAgent", value) }
    }.getOrDefault(default)
  }

  companion object {
    /**
     * A blank or null host matches nothing. Each matching entry is followed depth-first by its own
     * matching conditional entries, and the input order is kept.
     */
    fun findMatchingEntries(host: String?, entries: List<FleetHostConfigEntry>): List<FleetHostConfigEntry> = when {
      host.isNullOrBlank() -> emptyList()
      else -> entries.filter { it.isHostMatch(host, 0) }.flatMap { listOf(it) + findMatchingEntries(host, it.conditionalEntries) }
    }
  }
}
