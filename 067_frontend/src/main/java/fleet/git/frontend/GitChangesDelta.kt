/*
 * Presents one changed file as a diff delta, taking its status, repository and paths from a file
 * status entity.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.diff.frontend.DeltaLocation
import fleet.diff.frontend.path
import fleet.git.protocol.GitFileStatus
import fleet.kernel.waitForNotNull

data class GitChangesDelta(private val fileStatus: FileStatusEntity) : GitDelta {
    override val status: GitFileStatus = fileStatus.toSimpleStatus()

    override val repository: RepositoryEntity = fileStatus.repo
    /**
     * Without an old address, oldPath falls back to the current address, so both paths are equal.
     */
    override val oldPath: FileAddress = fileStatus.oldAddress ?: fileStatus.address
    override val newPath: FileAddress = fileStatus.address

    override suspend fun defaultNavigateLocation(): DeltaLocation? {
        // Requests the HEAD diff before polling for it; the location is null when no head diff
        // exists.
        createDiff(path, status, emptyList(), DiffType.HEAD)

        // Wait until the head diff for this path has been loaded
        val pair = waitForNotNull {
            val p = lookupDiffPair(path, DiffType.HEAD)
            if (p?.isLoaded == true) p else null
        }
        return pair.diff?.headDiff?.diff?.rightStartOffset?.let {
            DeltaLocation.WorkingCopy(it)
        }
    }
}
