/*
 * Registers Java toolchain sources and implements several of them: a settings list, jenv per
 * project, the environment per host and a backend JDK finder per project. It also binds JAVA_HOME
 * and watches `.java-version` files. Each source returns a reactive Flow of ToolchainDescription
 * lists, recomputed when its underlying query or service changes. Jenv detection runs `jenv
 * javahome` and then `jenv version-name` in the project directory. It keeps a result only when a
 * java executable exists under the reported home's bin.
 */
package fleet.java.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exec.processOutput
import fleet.api.exists
import fleet.api.isWindows
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.watchConfig
import fleet.common.services.singleService
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.java.common.javaRuntimesSettingKey
import fleet.java.protocol.FleetJdkFinderApi
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JAVA_TOOLCHAIN_KIND
import fleet.java.protocol.withJavaVersion
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.kernel.rete.queryNotNull
import fleet.rpc.client.durable
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.api.hostToolchainProvider
import fleet.toolchain.workspace.api.projectToolchainProvider
import fleet.toolchain.workspace.api.reactiveSettingToolchainProvider
import fleet.util.async.catching
import fleet.util.logging.KLogger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

private val TOOLCHAIN_PROVIDER_JENV = ToolchainProviderId("fleet.java.jenv")
private val TOOLCHAIN_PROVIDER_ENV = ToolchainProviderId("fleet.java.env")
private val TOOLCHAIN_PROVIDER_BACKEND = ToolchainProviderId("fleet.java.backend")

/**
 * Created on first use, so the logger is not built until some detection path needs to warn.
 */
private val logger: KLogger by lazy { createJavaToolchainLogger() }

fun ContributionScope.javaToolchain() {
  // The weights passed to the providers here are jenv 4, environment 3, settings 2 and backend 1.
  reactiveSettingToolchainProvider(
    JAVA_TOOLCHAIN_KIND,
    javaRuntimesSettingKey,
    2,
    ::javaRuntimesToolchains
  )

  watchConfig(listOf(Pattern(".java-version")), ::onJavaVersionFileChanged)

  projectToolchainProvider(
    TOOLCHAIN_PROVIDER_JENV,
    JAVA_TOOLCHAIN_KIND,
    4,
    ::jenvToolchains
  )

  hostToolchainProvider(
    TOOLCHAIN_PROVIDER_ENV,
    JAVA_TOOLCHAIN_KIND,
    3,
    ::findJavaToolchainFromEnvironment
  )

  // Toolchains reported by the backend get the lowest weight.
  projectToolchainProvider(
    TOOLCHAIN_PROVIDER_BACKEND,
    JAVA_TOOLCHAIN_KIND,
    1,
    ::detectJavaToolchainsFromBackend
  )

  bindToolchain(JAVA_HOME_TOOLCHAIN_KEY, JAVA_TOOLCHAIN_KIND) {
    javaHomeBinding(this)
  }
}

internal suspend fun findJavaToolchainFromEnvironment(host: Host): Flow<List<ToolchainDescription>> {
  // Each new set of environment query matches is mapped again against the given host, so the
  // emitted list follows changes in the environment entities.
  return query { environmentJavaToolchainsQuery() }.matchesFlow().map { toolchains ->
    javaToolchainFromEnvironment(toolchains, host)
  }
}

// Warns when the path is blank, unparsable or missing on the filesystem; the parsed address is returned anyway.
internal suspend fun String.toExistingPathOn(filesystem: Filesystem, source: String): FileAddress? =
  takeIf(String::isNotBlank)
    ?.let { path ->
      filesystem.parseToFileAddress(path).getOrNull()
    }.also {
      if (it == null || !filesystem.fs.exists(it.path)) {
        logger.warn { "$source contains not existed path: $this" }
      }
    }

internal fun jenvToolchains(projectRoot: SharedProjectRootEntity): Flow<List<ToolchainDescription>> =
  channelFlow<List<ToolchainDescription>> {
    // `product` pairs each jenv project match with the Host entity for the root's host id.
    // `collectLatest` cancels a still-running lookup when a new pair arrives. `jenvToolchainsFor`
    // receives this channelFlow as its send target.
    query { jenvProjectQuery(projectRoot) }
      .product(Host.query(projectRoot.fileAddress.hostId))
      .matchesFlow()
      .collectLatest { (workingDir, host) ->
        jenvToolchainsFor(this@channelFlow, projectRoot, host)
      }
  }

internal fun detectJavaToolchainsFromBackend(projectRoot: SharedProjectRootEntity): Flow<List<ToolchainDescription>> =
  queryNotNull {
    // Only non-null services produce values. `mapLatest` abandons the previous backend call when
    // the service instance changes. `durable` wraps the RPC call to it.
    singleService(FleetJdkFinderApi, projectRoot)
  }.asValuesFlow()
    .mapLatest { fleetJdkFinder ->
      durable {
        javaToolchainsFromBackend(fleetJdkFinder, projectRoot)
      }
    }

internal suspend fun findToolchainProvidedByJenv(
  workingDir: ProtocolPath,
  host: Host,
): ToolchainDescription? {
  // A failed process is logged and treated as no toolchain. The trimmed stdout must be exactly one
  // line: output with two lines gives null from singleOrNull and returns null.
  val javaHomeOut = catching { host.exec.processOutput("jenv", "javahome") { workingDirectory(workingDir) } }
    .onFailure { logger.warn(it) { "Can't detect java home using jenv" } }
    .getOrNull()
    ?.stdoutString()
    ?.trim()
    ?.lines()
    ?.singleOrNull() ?: return null
  val javaHome = ProtocolPath.parsePath(host.os, javaHomeOut)
    .map { FileAddress(host.hostId, it) }
    .getOrNull() ?: return null
  // Windows needs the .exe suffix for the existence check below.
  val javaExePath = if (host.os.isWindows) "java.exe" else "java"
  val javaExecutablePath = javaHome.child("bin", javaExePath)
  // A reported home without bin/java (or bin/java.exe) yields no toolchain rather than a broken
  // one.
  if (!host.fs.fs.exists(javaExecutablePath.path)) return null
  // Unlike java home, a failure here is not fatal: the version name falls back to an empty string
  // and the toolchain is still returned.
  val versionName = catching { host.exec.processOutput("jenv", "version-name") { workingDirectory(workingDir) } }
    .onFailure { logger.warn(it) { "Can't detect java version name using jenv" } }
    .getOrNull()
    ?.stdoutString()?.trim() ?: ""

  // The same version name feeds both the display text and the Java version property. For example,
  // an output of "17" gives "17, set by jenv".
  return ToolchainDescription(javaHome, "$versionName, set by jenv", ToolchainDescription.emptyProperties.withJavaVersion(versionName))
}
