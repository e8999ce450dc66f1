/*
 * Sets up an Apache MINA SSH client so that each connection is configured from its
 * FleetHostConfigEntry: timeouts, heartbeats, password prompts, host key checking, authentication
 * methods and algorithm lists. On every connect, doConnect first rewrites the shared client's
 * properties and factories, then starts the base connect and returns a wrapping future. When the
 * inner future finishes, the session gets the entry and the client's current settings. Settings
 * travel as named properties on PropertyResolver objects, and the extension getters near the end
 * read them back. The configureFactories helpers apply OpenSSH-style '+', '-' and '^' list
 * prefixes on top of the library default lists.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.saga
import fleet.ssh.frontend.HostConnectionScope
import fleet.util.logging.KLogger
import java.net.SocketAddress
import java.net.URI
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import org.apache.sshd.client.ClientBuilder
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.auth.BuiltinUserAuthFactories
import org.apache.sshd.client.auth.hostbased.UserAuthHostBasedFactory
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.client.future.ConnectFuture
import org.apache.sshd.client.future.DefaultConnectFuture
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.AttributeRepository
import org.apache.sshd.common.BaseBuilder
import org.apache.sshd.common.Factory
import org.apache.sshd.common.NamedResource
import org.apache.sshd.common.OptionalFeature
import org.apache.sshd.common.PropertyResolver
import org.apache.sshd.common.PropertyResolverUtils
import org.apache.sshd.common.cipher.BuiltinCiphers
import org.apache.sshd.common.compression.BuiltinCompressions
import org.apache.sshd.common.config.CompressionConfigValue
import org.apache.sshd.common.config.ConfigFileReaderSupport
import org.apache.sshd.common.config.ListParseResult
import org.apache.sshd.common.kex.BuiltinDHFactories
import org.apache.sshd.common.kex.KexFactoryManager
import org.apache.sshd.common.keyprovider.KeyIdentityProvider
import org.apache.sshd.common.mac.BuiltinMacs
import org.apache.sshd.common.signature.BuiltinSignatures
import org.apache.sshd.core.CoreModuleProperties
import org.apache.sshd.server.forward.ForwardingFilter
import org.apache.sshd.server.forward.TcpForwardingFilter

/**
 * The private constructor is only reached through the builder factory in create, so every instance
 * carries a HostConnectionScope.
 */
class FleetSshClient private constructor(hostConnectionScope: HostConnectionScope) : SshClient() {
  init {
    // The hostConnectionScope extension getter reads this property, so it has to be stored before
    // clientConfiguration or any helper that reads that getter runs.
    PropertyResolverUtils.updateProperty(this, "fleet-connection-scope", hostConnectionScope)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.AUTH_TIMEOUT.name, 5.minutes.inWholeMilliseconds)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.STOP_WAIT_TIME.name, 3.seconds.inWholeMilliseconds)
    // Turns off automatic detection of password prompts, so the user-interaction handler does not
    // treat prompts as password requests on its own.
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
    // The other entry types lack the Fleet accessors that clientConfiguration reads, so any other
    // entry fails fast with IllegalArgumentException.
    require(hostConfig is FleetHostConfigEntry) { "Unexpected HostConfigEntry - $hostConfig" }

    // This must run before super.doConnect so the new session is created with this host's
    // timeouts, verifier and factories.
    clientConfiguration(hostConfig)
    val innerFuture = super.doConnect(username, targetAddress, context, localAddress, identities, hostConfig)
    // The caller gets this wrapper, which completes only after the listener has attached the host
    // entry and settings to the session. A caller therefore never sees a session that lacks them.
    val wrapFuture = DefaultConnectFuture(innerFuture.id.toString() + "-wrapped", null)
    innerFuture.addListener { c ->
      when {
        // Cancellation is passed only from the inner future to the wrapper. Cancelling the wrapper
        // does not reach the inner future.
        c.isCanceled -> wrapFuture.cancel()
        else -> {
          // The result is a ClientSession on success or the Throwable on failure. runCatching
          // turns an exception from reading session into that Throwable instead of throwing it
          // inside the listener.
          val result = if (c is DefaultConnectFuture) c.getValue() else runCatching { c.session }.let { it.exceptionOrNull() ?: it.getOrNull() }
          if (result is ClientSession) {
            // The ClientSession.hostConfigEntry getter reads this property back.
            PropertyResolverUtils.updateProperty(result, "fleet-host-config-entry", hostConfig)
            result.copyClientConfig(this)
          }

          // Setting the value completes the wrapper with either the session or the exception.
          wrapFuture.value = result
        }
      }
    }

    return wrapFuture
  }

  protected override fun parseProxyJumps(proxyJump: String?, context: AttributeRepository?): List<HostConfigEntry> {
    if (proxyJump == null) {
      return mutableListOf()
    }
    val separator = ','
    return buildList {
      proxyJump.split(separator)
        .asSequence()
        .map {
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
          // Only entries that contain "//" are parsed as a URI; all other entries are split by
          // hand.
          val uri = it.takeIf {
            it.contains("//")
          }?.let {
            URI.create(it)
          }

          if (uri == null) {
            val userData = it.substringBeforeLast('@', "").takeIf { it.isNotBlank() }
            val hostPort = it.substringAfterLast('@')
            // For "[::1]:2222" the port is 2222 and the host is "[::1]". For "[::1]" the port is
            // null and the whole string is the host.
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
            if (!scheme.isNullOrBlank() && scheme != "ssh") {
              // Only an empty scheme or "ssh" is accepted. Any other scheme throws
              // IllegalStateException and aborts the parsing of the whole list.
              error("Unsupported scheme for proxy jump: $it")
            }
            // java.net.URI leaves host null for some authorities it cannot parse, so the host is
            // then cut from the raw text instead. uri.port is -1 when no port is given.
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

    // The heartbeat interval times ServerAliveCountMax, which is at least 1 and defaults to 3. For
    // example, a 15 s interval with a count of 4 gives a 60 s reply wait.
    val heartbeatReplyWait = heartbeatInterval * (hostConfigEntry.getProperty("ServerAliveCountMax")?.toIntOrNull()?.coerceAtLeast(1) ?: 3)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.HEARTBEAT_REPLY_WAIT.name, heartbeatReplyWait.inWholeMilliseconds)
    // NumberOfPasswordPrompts plus one. The default of 3 gives 4, and a value of 0 is raised to 1
    // and gives 2.
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.PASSWORD_PROMPTS.name,
                   (hostConfigEntry.getProperty("NumberOfPasswordPrompts")?.toIntOrNull()?.coerceAtLeast(1) ?: 3) + 1)
    PropertyResolverUtils.updateProperty(this, "fleet-connection-string", getConnectionString(hostConfigEntry))

    // Only values listed in PropertyResolverUtils.FALSE_VALUES, such as "no", skip known-hosts
    // verification. A missing value counts as "true".
    if (PropertyResolverUtils.FALSE_VALUES.contains(hostConfigEntry.getProperty("StrictHostKeyChecking", "true").lowercase())) {
      // keep the default server key verifier
    }
    else {
      // This runs before the block below because configureSecurityFactories reads
      // serverKeyVerifier to order host key algorithms.
      serverKeyVerifier = FleetKnownHostsVerifier(hostConnectionScope, hostConfigEntry)
    }

    // The suspend configure helpers run inside this call. They overwrite the client-wide factories
    // that copyClientConfig later copies to the session.
    hostConnectionScope.blockingAsync {
      configureAuthentications(this@FleetSshClient, hostConfigEntry)
      configureSecurityFactories(this@FleetSshClient, serverKeyVerifier as? FleetKnownHostsVerifier, hostConfigEntry)
      agentFactory = FleetSshAgentFactory.create(hostConfigEntry.identityAgent,
                                                 hostConfigEntry.isIdentitiesOnly)

      // Public keys are reported to KeysToAgentReporter, with the configured constraints, only
      // when AddKeysToAgent is enabled.
      val (addKeysToAgent, constraints) = hostConfigEntry.getAddKeysToAgent(scope = hostConnectionScope)
      if (addKeysToAgent) {
        setPublicKeyAuthenticationReporter(KeysToAgentReporter(constraints))
      }
    }
  }

  companion object {
    /**
     * userInteraction is set on the built client after build, and that same instance is returned.
     */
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

private const val PROP_CONNECTION_SCOPE = "fleet-connection-scope"

private const val PROP_CONNECTION_STRING = "fleet-connection-string"

private const val PROP_HOST_CONFIG_ENTRY = "fleet-host-config-entry"


internal val OPENSSH_IPV4_FORMAT_REGEX: Regex =
  """\[(([01]?\d\d?|2[0-4]\d|25[0-5])\.){3}([01]?\d\d?|2[0-4]\d|25[0-5])]""".toRegex()

/**
 * Each property is set on the session to the client's value at the moment the connect finishes.
 * The session also takes the client's current verifier and factory lists.
 */
internal fun ClientSession.copyClientConfig(client: SshClient) {
  copyProperty(client, CoreModuleProperties.HEARTBEAT_INTERVAL.name)
  copyProperty(client, CoreModuleProperties.HEARTBEAT_REPLY_WAIT.name)
  copyProperty(client, CoreModuleProperties.PASSWORD_PROMPTS.name)
  copyProperty(client, PROP_CONNECTION_STRING)

  serverKeyVerifier = client.serverKeyVerifier
  userAuthFactories = client.userAuthFactories
  cipherFactories = client.cipherFactories
  macFactories = client.macFactories
  keyExchangeFactories = client.keyExchangeFactories
  compressionFactories = client.compressionFactories
  signatureFactories = client.signatureFactories
}

private fun ClientSession.copyProperty(client: SshClient, name: String) {
  PropertyResolverUtils.updateProperty(this, name, PropertyResolverUtils.getObject(client, name))
}

val PropertyResolver.hostConnectionScope: HostConnectionScope
  get() = PropertyResolverUtils.getObject(this, PROP_CONNECTION_SCOPE) as HostConnectionScope

val PropertyResolver.connectionString: String
  get() = PropertyResolverUtils.getString(this, PROP_CONNECTION_STRING)

val ClientSession.hostConfigEntry: FleetHostConfigEntry
  get() = PropertyResolverUtils.getObject(this, PROP_HOST_CONFIG_ENTRY) as FleetHostConfigEntry

/**
 * For example, user "bob", host "h" and port 22 give "bob@h", while no user and port 2222 give
 * "h:2222".
 */
internal val FleetHostConfigEntry.connectionString: String
  get() {
    val usernamePart = username?.let { "$it@" } ?: ""
    val portPart = if (port != 22) ":$port" else ""
    return "$usernamePart$hostName$portPart"
  }

internal suspend fun SshClient.configureAuthentications(hostConfigEntry: FleetHostConfigEntry) {
  val configProperty = "PreferredAuthentications"
  // PreferredAuthentications keeps the user's order. If it is missing or blank, or none of its
  // names are supported, the library default list is used.
  val preferredFactories =
    hostConfigEntry
      .getProperty(configProperty)
      ?.takeIf { it.isNotBlank() }
      ?.trim()
      ?.let { parseFactories(configProperty, BuiltinUserAuthFactories::parseFactoriesList, it) }
      ?.takeIf { it.isNotEmpty() } ?: SshClient.DEFAULT_USER_AUTH_FACTORIES
  // Each method is dropped when its yes/no option turns it off. keyboard-interactive, password and
  // publickey default to on, and hostbased defaults to off.
  userAuthFactories =
    preferredFactories.mapNotNull { factory ->
      when (factory.name) {
        "keyboard-interactive" -> {
          val useKbd =
            ConfigFileReaderSupport.parseBooleanValue(
              hostConfigEntry.getProperty("KbdInteractiveAuthentication", "yes"))
          if (useKbd) factory else null
        }
        "password" -> {
          val usePassword =
            ConfigFileReaderSupport.parseBooleanValue(
              hostConfigEntry.getProperty("PasswordAuthentication", "yes"))
          if (usePassword) factory else null
        }
        "publickey" -> {
          val usePublicKey =
            ConfigFileReaderSupport.parseBooleanValue(
              hostConfigEntry.getProperty("PubkeyAuthentication", "yes"))
          if (usePublicKey) {
            // The publickey factory is replaced by the Fleet one, which is limited to
            // PubkeyAcceptedAlgorithms.
            FleetUserAuthPublicKeyFactory(
              signatureFactories =
                configureFactories(
                  configProperty = "PubkeyAcceptedAlgorithms",
                  hostConfigEntry = hostConfigEntry,
                  parser = BuiltinSignatures::parseSignatureList,
                  transformer = { it },
                  defaultFactories = BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE))
          }
          else {
            null
          }
        }
        "hostbased" -> {
          val useHostBased =
            ConfigFileReaderSupport.parseBooleanValue(
              hostConfigEntry.getProperty("HostbasedAuthentication", "no"))
          if (useHostBased) {
            UserAuthHostBasedFactory().apply {
              signatureFactories =
                configureFactories(
                  configProperty = "HostbasedAcceptedAlgorithms",
                  hostConfigEntry = hostConfigEntry,
                  parser = BuiltinSignatures::parseSignatureList,
                  transformer = { it },
                  defaultFactories = BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE)
            }
          }
          else {
            null
          }
        }
        else -> factory
      }
    }
}

internal suspend fun SshClient.configureSecurityFactories(
  verifier: FleetKnownHostsVerifier?,
  hostConfigEntry: FleetHostConfigEntry,
) {
  cipherFactories =
    configureFactories(
      configProperty = "Ciphers",
      hostConfigEntry = hostConfigEntry,
      parser = BuiltinCiphers::parseCiphersList,
      transformer = { it },
      defaultFactories = BaseBuilder.DEFAULT_CIPHERS_PREFERENCE)
  macFactories =
    configureFactories(
      configProperty = "MACs",
      hostConfigEntry = hostConfigEntry,
      parser = BuiltinMacs::parseMacsList,
      transformer = { it },
      defaultFactories = BaseBuilder.DEFAULT_MAC_PREFERENCE)
  // The default here is the list already on the client, not a BaseBuilder constant. DH2KEX turns
  // each parsed DH factory into a key-exchange factory.
  keyExchangeFactories =
    configureFactories(
      configProperty = "KexAlgorithms",
      hostConfigEntry = hostConfigEntry,
      parser = BuiltinDHFactories::parseDHFactoriesList,
      transformer = ClientBuilder.DH2KEX::apply,
      defaultFactories = keyExchangeFactories)
  configureCompression(hostConfigEntry)
  configureHostKeyAlgorithms(verifier, hostConfigEntry)
}

/**
 * Orders the signature algorithms by the host key algorithms already known for this host.
 */
private suspend inline fun SshClient.configureHostKeyAlgorithms(
  verifier: FleetKnownHostsVerifier?,
  hostConfigEntry: FleetHostConfigEntry,
) {
  // When StrictHostKeyChecking is off, the verifier is null and the known set is empty, so the
  // sort has no known algorithms to favor.
  val knownAlgorithms = verifier?.getExistingEntryAlgorithms(hostConfigEntry) ?: emptySet()
  val preferredAlgorithms =
    hostConfigEntry.getProperty("HostKeyAlgorithms")?.takeIf { it.isNotBlank() }.let {
      if (it != null) {
        configureFactories(
          configProperty = "HostKeyAlgorithms",
          hostConfigEntry = hostConfigEntry,
          parser = BuiltinSignatures::parseSignatureList,
          transformer = { f -> f },
          defaultFactories = BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE,
        )
      }
      else {
        BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE
      }
    }
  // sortedWith is stable, so algorithms that compare equal keep their configured order.
  signatureFactories =
    preferredAlgorithms.sortedWith(FleetSshClientConfigureHostKeyAlgorithmsInlinedSortedByDescendingClosure(knownAlgorithms))
}

private fun KexFactoryManager.configureCompression(hostConfigEntry: FleetHostConfigEntry) {
  val compressionConfigValue =
    hostConfigEntry.getProperty("Compression")?.takeIf { it.isNotBlank() }?.trim() ?: return
  val factory = CompressionConfigValue.fromName(compressionConfigValue)
  // An unknown or unsupported value is logged and the existing list is kept.
  if (factory == null || !factory.isSupported) {
    // The factory has been defined incorrectly and will not work
    logger.warn(
      "Failed to set up compression with config value $compressionConfigValue. Factory is $factory.")
    return
  }
  compressionFactories =
    listOf(
      when (factory.name) {
        "zlib" -> BuiltinCompressions.delayedZlib
        else -> factory
      })
}

/**
 * A value without a prefix replaces the defaults. '+' appends to them, '^' puts the parsed names
 * first, and '-' removes matching names. For example, "^aes128-ctr" moves aes128-ctr to the front,
 * and distinct drops its later duplicate.
 */
private suspend inline fun <E, K : NamedResource> SshClient.configureFactories(
  configProperty: String,
  hostConfigEntry: FleetHostConfigEntry,
  parser: (Collection<String>) -> ListParseResult<E>,
  crossinline transformer: (E) -> K,
  defaultFactories: List<K>,
): List<K> {
  val config =
    hostConfigEntry.getProperty(configProperty)?.takeIf { it.isNotBlank() }?.trim()
    ?: return defaultFactories

  val newFactories =
    if (config.first() == '-') {
      // The lookaround split keeps each '?' and '*' as a separate piece, for example "aes*"
      // becomes ["aes", "*"]. The joined pattern must match the whole factory name.
      val factoryMatcher =
        config
          .drop(1)
          .split("((?<=[?*])|(?=[?*]))".toRegex())
          .joinToString(separator = "", transform = FleetSshClientConfigureFactoriesNewFactoriesRegexClosure)
          .toRegex()
      defaultFactories.filterNot { factoryMatcher.matches(it.name) }
    }
    else {
      val parsedFactories =
        (if (config.first() != '+' && config.first() != '^') config else config.drop(1))
          .let { parseFactories(configProperty, parser, it) }
          .map(transformer)
      when (config.first()) {
          '+' -> defaultFactories + parsedFactories
          '^' -> parsedFactories + defaultFactories
          else -> parsedFactories
        }
        .distinct()
    }

  // A result with no usable algorithm never reaches the client. The defaults are used instead,
  // after a warning and a saga in the host scope.
  if (newFactories.isEmpty()) {
    logger.warn(
      "SSH config property $configProperty with value `${config}` contains no supported algorithms.")
    hostConnectionScope.saga(body = FleetSshClientConfigureFactoriesClosure2x2(configProperty, config))
    return defaultFactories
  }
  return newFactories
}

private inline fun <E> parseFactories(
  configProperty: String,
  parser: (Collection<String>) -> ListParseResult<E>,
  rawConfig: String?,
): List<E> {
  if (rawConfig == null) return emptyList()

  // Names are split on ',' only. Names the parser does not know are logged at info level and
  // dropped.
  val parserResult = parser(rawConfig.split(','))

  val unsupportedValues = parserResult.unsupportedValues
  if (unsupportedValues.isNotEmpty()) {
    logger.info(
      "Unknown factories in ssh config $configProperty: ${unsupportedValues.toList()}")
  }

  // Factories that are OptionalFeature but unsupported at runtime are also dropped, so only usable
  // factories are returned.
  val (supportedFactories, unsupportedFactories) =
    parserResult.parsedValues.partition { it !is OptionalFeature || it.isSupported }

  if (unsupportedFactories.isNotEmpty()) {
    logger.info(
      "Unsupported factories in ssh config $configProperty: $unsupportedFactories")
  }
  return supportedFactories
}

/**
 * This sets the same agent factory and key reporter that clientConfiguration sets inside its
 * blockingAsync block.
 */
private suspend inline fun SshClient.configureAgent(hostConfigEntry: FleetHostConfigEntry) {
  agentFactory =
    FleetSshAgentFactory.create(
      configuredIdentityAgent = hostConfigEntry.identityAgent,
      identitiesOnly = hostConfigEntry.isIdentitiesOnly,
    )
  val (addToAgent, constraints) =
    hostConfigEntry.getAddKeysToAgent(
      scope = hostConnectionScope,
    )
  if (addToAgent) {
    publicKeyAuthenticationReporter = KeysToAgentReporter(constraints)
  }
}
