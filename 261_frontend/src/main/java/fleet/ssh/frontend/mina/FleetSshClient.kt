package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import java.net.SocketAddress
import java.net.URI
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import org.apache.sshd.client.ClientBuilder
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.client.future.ConnectFuture
import org.apache.sshd.client.future.DefaultConnectFuture
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.AttributeRepository
import org.apache.sshd.common.Factory
import org.apache.sshd.common.PropertyResolverUtils
import org.apache.sshd.common.keyprovider.KeyIdentityProvider
import org.apache.sshd.core.CoreModuleProperties
import org.apache.sshd.server.forward.ForwardingFilter
import org.apache.sshd.server.forward.TcpForwardingFilter

class FleetSshClient private constructor(hostConnectionScope: HostConnectionScope) : SshClient() {
  init {
    PropertyResolverUtils.updateProperty(this, "fleet-connection-scope", hostConnectionScope)
    // The authentication timeout is 5 minutes (300000 ms) and the stop wait is 3 seconds (3000
    // ms).
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.AUTH_TIMEOUT.name, 5.minutes.inWholeMilliseconds)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.STOP_WAIT_TIME.name, 3.seconds.inWholeMilliseconds)
    PropertyResolverUtils.updateProperty(this, "user-interaction-auto-detect-password-prompt", false)
  }

  protected override fun doConnect(
    username: String?,
    targetAddress: SocketAddress,
    context: AttributeRepository?,
    localAddress: SocketAddress?,
    identities: KeyIdentityProvider?,
    hostConfig: HostConfigEntry,
  ): ConnectFuture {
    // Connection settings are read from the Fleet-specific entry, so any other entry type is
    // rejected.
    require(hostConfig is FleetHostConfigEntry) { "Unexpected HostConfigEntry - $hostConfig" }

    clientConfiguration(hostConfig)
    val innerFuture = super.doConnect(username, targetAddress, context, localAddress, identities, hostConfig)
    // The caller receives this wrapper rather than the inner future, so it only completes after
    // the session has been tagged with the host config entry and given this client's
    // configuration.
    val wrapFuture = DefaultConnectFuture(innerFuture.id + "-wrapped", null)
    innerFuture.addListener { c ->
      when {
        c.isCanceled -> wrapFuture.cancel()
        else -> {
          // A failed connect surfaces its exception as the result; it is passed to the wrapper
          // unchanged so the caller sees the failure instead of a session.
          val result = if (c is DefaultConnectFuture) c.getValue() else runCatching { c.session }.let { it.exceptionOrNull() ?: it.getOrNull() }
          if (result is ClientSession) {
            PropertyResolverUtils.updateProperty(result, "fleet-host-config-entry", hostConfig)
            result.copyClientConfig(this)
          }

          wrapFuture.value = result
        }
      }
    }

    return wrapFuture
  }

  protected override fun parseProxyJumps(proxyJump: String?, context: AttributeRepository?): List<HostConfigEntry> {
    // A null proxy jump gives an empty list, meaning a direct connection.
    if (proxyJump == null) {
      return mutableListOf()
    }
    val separator = ','
    return buildList {
      proxyJump.split(separator)
        .asSequence()
        .map {
          // Entries matching this pattern have their square brackets removed before the host and
          // port are split.
          if (OPENSSH_IPV4_FORMAT_REGEX.containsMatchIn(it)) {
            it.replace("[", "")
              .replace("]", "")
          }
          else {
            it
          }
        }
        .map {
          it.trim()
        }
        .filterNot {
          it.isBlank()
        }
        .forEach {
          val uri = it.takeIf {
            it.contains("//")
          }?.let {
            URI.create(it)
          }

          if (uri == null) {
            val userData = it.substringBeforeLast('@', "").takeIf { it.isNotBlank() }
            val hostPort = it.substringAfterLast('@')
            // A bracketed host keeps its brackets; the port is read only after "]:", so colons
            // inside the brackets are not taken as a port separator.
            val (host, port) = if (hostPort.get(0) == '[') {
              val port = hostPort.substringAfter("]:", "").toIntOrNull()
              val host = if (hostPort.last() != ']') {
                hostPort.substringBeforeLast(":")
              }
              else {
                hostPort
              }
              host to port
            }
            else {
              hostPort.substringBefore(':') to hostPort.substringAfter(':', "").toIntOrNull()
            }

            // A missing or non-numeric port is passed as 0.
            this += resolveHost(userData, host, port ?: 0, context, null)
          }
          else {
            val scheme = uri.scheme
            // A URI with no scheme is accepted, like "ssh"; any other scheme fails the whole
            // proxy-jump list.
            if (!scheme.isNullOrBlank() && scheme != "ssh") {
              error("Unsupported scheme for proxy jump: $it")
            }
            // When the URI gives no host, it is cut from the raw text after the last '@' and
            // before the last ':'.
            val host = uri.host ?: it.substringAfterLast('@').substringBeforeLast(':')
            val port = uri.port
            val userData: String? = uri.userInfo ?: it.substringBeforeLast('@', "").takeIf { it.isNotBlank() }

            this += resolveHost(userData, host, port, context, null)
          }
        }
    }.toMutableList()
  }

  private fun clientConfiguration(hostConfigEntry: FleetHostConfigEntry) {
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.IO_CONNECT_TIMEOUT.name,
                   hostConfigEntry.getDurationProperty("ConnectTimeout", 10.seconds, this@FleetSshClient.hostConnectionScope).inWholeMilliseconds)

    PropertyResolverUtils.updateProperty(this, "fleet-host-config-entry", hostConfigEntry)
    val heartbeatInterval = hostConfigEntry.getDurationProperty("ServerAliveInterval", 30.seconds, this@FleetSshClient.hostConnectionScope)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.HEARTBEAT_INTERVAL.name, heartbeatInterval.inWholeMilliseconds)

    // Reply wait is the interval times ServerAliveCountMax, e.g. 30 s × 3 = 90 s; a count below 1
    // is raised to 1, and a missing or non-numeric count gives 3.
    val heartbeatReplyWait = heartbeatInterval * (hostConfigEntry.getProperty("ServerAliveCountMax")?.toIntOrNull()?.coerceAtLeast(1) ?: 3)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.HEARTBEAT_REPLY_WAIT.name, heartbeatReplyWait.inWholeMilliseconds)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.PASSWORD_PROMPTS.name,
                   (hostConfigEntry.getProperty("NumberOfPasswordPrompts")?.toIntOrNull()?.coerceAtLeast(1) ?: 3) + 1)
    PropertyResolverUtils.updateProperty(this, "fleet-connection-string", getConnectionString(hostConfigEntry))

    // Host key checking is turned off only when StrictHostKeyChecking is one of the resolver's
    // false values; a missing property counts as "true" and installs the known-hosts verifier.
    if (PropertyResolverUtils.FALSE_VALUES.contains(hostConfigEntry.getProperty("StrictHostKeyChecking", "true").lowercase())) {
      // keep the default server key verifier
    }
    else {
      serverKeyVerifier = FleetKnownHostsVerifier(hostConnectionScope, hostConfigEntry)
    }

    hostConnectionScope.blockingAsync {
      configureAuthentications(this@FleetSshClient, hostConfigEntry)
      // This must run after the verifier is chosen above, because it receives the verifier only
      // when it is a FleetKnownHostsVerifier and null otherwise.
      configureSecurityFactories(this@FleetSshClient, serverKeyVerifier as? FleetKnownHostsVerifier, hostConfigEntry)
      agentFactory = FleetSshAgentFactory.create(hostConfigEntry.identityAgent,
                                                 hostConfigEntry.isIdentitiesOnly)

      val (addKeysToAgent, constraints) = hostConfigEntry.getAddKeysToAgent(scope = hostConnectionScope)
      if (addKeysToAgent) {
        setPublicKeyAuthenticationReporter(KeysToAgentReporter(constraints))
      }
    }
  }

  companion object {
    fun create(hostConnectionScope: HostConnectionScope): SshClient {
      val client = ClientBuilder.builder()
        .factory(Factory { FleetSshClient(hostConnectionScope) })
        .filePasswordProvider(FleetKeyFilePasswordProvider(hostConnectionScope))
        .forwardingFilter(ForwardingFilter.asForwardingFilter(null, null, TcpForwardingFilter.DEFAULT))
        .build()
      client.userInteraction = FleetSshUserInteraction(hostConnectionScope)
      return client
    }
  }
}
