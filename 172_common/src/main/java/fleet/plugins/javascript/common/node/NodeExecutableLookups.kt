package fleet.plugins.javascript.common.node

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.common.topology.Host

/** The node executable of this host, preferring the toolchain of the project around [workingDir]. */
suspend fun Host.findNodeExecutable(workingDir: FileAddress?): ProtocolPath? = findNodeExecutable(this, workingDir)

/**
 * The node executable of [host]; with a [nodeJsBinaryVersion], only one whose `--version` output (without its
 * leading `v`) starts with it.
 */
suspend fun findNodeExecutable(host: Host, nodeJsBinaryVersion: String?): ProtocolPath? {
  val found = findNodeExecutable(host, null as FileAddress?) ?: return null
  if (nodeJsBinaryVersion == null) return found
  val version = runCatching { host.exec.processOutput(found.joinToString(), "--version").stdoutString().trim().removePrefix("v") }.getOrNull()
  return found.takeIf { version != null && version.startsWith(nodeJsBinaryVersion.removePrefix("v")) }
}
