package fleet.language.php

import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.common.topology.Host
import fleet.php.common.PhpTool

/** A tool entry for the executable at [path], named after nothing but its path. */
internal fun toPhpTool(path: ProtocolPath): PhpTool = PhpTool(path.joinToString())

/** Whether [tool] names an existing regular file on [host], which can then be run as the tool. */
internal suspend fun isUsableFor(tool: PhpTool, host: Host): Boolean {
  val path = ProtocolPath.ofOrNull(tool.path, host.os) ?: return false
  val attributes = host.fs.fs.fileAttributesOrNull(path, true) ?: return false
  return !attributes.isDirectory
}
