/*
 * Describes one changed file as parseDiffDelta builds it: Added has no oldPath, and Removed has no
 * newPath.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.git.protocol.GitFileStatus

data class GitDiffDelta(val status: GitFileStatus, val oldPath: FileAddress?, val newPath: FileAddress?)
