package fleet.go.common

import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.getOrNull
import fleet.api.readFile
import fleet.common.topology.Host

/** True when [path] on the file system of [fsApi] is a directory; a failed lookup counts as not one. */
suspend fun isDirectory(fsApi: FsApi, path: ProtocolPath): Boolean =
  fsApi.fileAttributes(path).getOrNull()?.isDirectory == true

/**
 * The Go version of the SDK at [sdkPath] on [host], read from the SDK's VERSION file ("go1.22.1" gives
 * "1.22.1"); null when the file is missing or tells no version.
 */
suspend fun getGoVersion(host: Host, sdkPath: ProtocolPath): String? {
  val bytes = host.fs.fs.readFile(sdkPath.child("VERSION")).getOrNull() ?: return null
  val firstLine = bytes.decodeToString().lineSequence().firstOrNull()?.trim() ?: return null
  return firstLine.removePrefix("go").takeIf { it.isNotEmpty() && it.first().isDigit() }
}
