/*
 * Resolves a Java home path for a host. It prefers a JAVA_HOME toolchain recorded on a project
 * root, then one recorded on the host, and last the host's JAVA_HOME environment variable. The
 * HostId overloads either look up the Host or check one given root first, then fall back to the
 * Host-based search. The private get helpers only forward to ToolchainKey.get, with the overload
 * chosen by argument type.
 */
package fleet.java.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.getEnvironment
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.topology.Host
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.logging.KLoggers

private val logger by lazy { KLoggers.logger {  } }

private fun get(key: ToolchainKey, root: SharedProjectRootEntity): ToolchainDescription? = key.get(root)

private fun get(key: ToolchainKey, hostId: HostId): ToolchainDescription? = key.get(hostId)

suspend fun findJavaHome(host: Host, projectDir: FileAddress?): String? {
  val toolchainFromQuery = if (projectDir != null) {
    // The first root that has a toolchain wins; if the root lookup returns null or no root has
    // one, the host-level toolchain is tried.
    findProjectRoots(projectDir)?.firstNotNullOfOrNull { get(JAVA_HOME_TOOLCHAIN_KEY, it) } 
    ?: get(JAVA_HOME_TOOLCHAIN_KEY, host.hostId)
  } 
  else {
    get(JAVA_HOME_TOOLCHAIN_KEY, host.hostId)
  }
  // The environment is read even when a toolchain was found, so both values can be logged.
  val javaHomeFromEnvironment = getEnvironment(host.exec)["JAVA_HOME"]
  logger.debug {
    "hostId: ${host.hostId}, projectDir: $projectDir, javahome from meta: $toolchainFromQuery, javahome from env: $javaHomeFromEnvironment"
  }
  // A toolchain path takes precedence, so the environment value is returned only when no toolchain
  // or path was found.
  return toolchainFromQuery?.fileAddress?.path?.joinToString() ?: javaHomeFromEnvironment
}

/**
 * Yields null without searching when no Host is registered for the id.
 */
suspend fun findJavaHome(hostId: HostId, projectDir: FileAddress?): String? =
  Host.Companion.lookup(hostId)?.let { findJavaHome(it, projectDir) }

/**
 * Passing a null projectDir to the fallback skips root discovery, leaving only the host toolchain
 * and the environment.
 */
suspend fun findJavaHome(hostId: HostId, projectRoot: SharedProjectRootEntity): String? =
  get(JAVA_HOME_TOOLCHAIN_KEY, projectRoot)?.fileAddress?.path?.joinToString()
  ?: findJavaHome(hostId, null as FileAddress?)
