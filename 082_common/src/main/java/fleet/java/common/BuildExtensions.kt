/*
 * Works out the JAVA_HOME path for a host, optionally scoped to a project. A toolchain configured
 * on a project root wins, then a host-level toolchain, then the host's JAVA_HOME environment
 * variable.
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

private val logger by lazy { buildExtensionsLogger() }

/**
 * Returns null at once if the host cannot be found, even when a toolchain might be configured.
 */
suspend fun findJavaHome(hostId: HostId, projectDir: FileAddress?): String? {
  val host = Host.lookup(hostId) ?: return null
  // A toolchain configured for one of the project roots takes precedence over the host-wide one
  val toolchainFromQuery = if (projectDir != null) {
    // Project roots are tried in order, and the first one that has a Java toolchain wins. A null
    // root list or no match falls back to the host-level toolchain.
    findProjectRoots(projectDir)?.firstNotNullOfOrNull { projectRootEntity ->
      fleet.toolchain.common.api.get(JAVA_HOME_TOOLCHAIN_KEY, projectRootEntity)
    } ?: get(JAVA_HOME_TOOLCHAIN_KEY, hostId)
  }
  else {
    get(JAVA_HOME_TOOLCHAIN_KEY, hostId)
  }
  // The environment is read on every call, even when a toolchain was already found.
  val javaHomeFromEnvironment = host.exec.getEnvironment()["JAVA_HOME"] as String?
  logger.debug { "hostId: ${hostId}, projectDir: ${projectDir}, javahome from meta: ${toolchainFromQuery}, javahome from env: ${javaHomeFromEnvironment}" }
  return toolchainFromQuery?.fileAddress?.path?.joinToString() ?: javaHomeFromEnvironment
}

/**
 * Project-root variant. If the root has no toolchain, it falls back to the host-level lookup with
 * a null project directory.
 */
suspend fun findJavaHome(hostId: HostId, projectRoot: SharedProjectRootEntity): String? {
  val obj = fleet.toolchain.common.api.get(JAVA_HOME_TOOLCHAIN_KEY, projectRoot)
  return obj?.fileAddress?.let { fa -> fa.path.joinToString() } ?: findJavaHome(hostId, null)
}
