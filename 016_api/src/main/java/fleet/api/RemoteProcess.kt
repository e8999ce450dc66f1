/*
 * Describes a process as serializable data: command, ids, status, environment and working
 * directory, with child processes nested recursively.
 */
package fleet.api

import kotlinx.serialization.Serializable

/**
 * The parent and children fields are nullable, and each child is itself a RemoteProcess, so a
 * process tree nests to any depth.
 */
@Serializable
data class RemoteProcess(
    val name: String,
    val cmd: List<String>,
    val exe: String?,
    val pid: Int,
    val parent: Int?,
    val status: ProcessStatus,
    val children: List<RemoteProcess>?,
    val environ: List<String>,
    val cwd: String?
)
