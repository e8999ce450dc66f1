/*
 * Pairs a worktree path with a git directory path for serialization.
 */
package fleet.git.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
data class Repository(val worktree: ProtocolPath, val gitDirPath: ProtocolPath)
