/*
 * Turns a path on a run task's host into a file address and reads that file as UTF-8 text, and
 * each failed step gives null.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.common.fs.fsService
import fleet.common.topology.Filesystem
import fleet.protocol.run.RunTask

internal fun RunTask.fileAddress(path: String): FileAddress? {
    val fs = Filesystem.lookup(workingDir.hostId) ?: return null
    // The path is parsed by the rules of the host's OS.
    val protocolPath = ProtocolPath.ofOrNull(path, fs.os) ?: return null
    return FileAddress(fs.hostId, protocolPath)
}

internal suspend fun FileAddress.readFile(): String? {
    val fsService = fsService() ?: return null
    // A failed read becomes null through getOrNull.
    return (fsService as FsApi).readFile(path)
        .getOrNull()?.decodeToString()
}
