/*
 * Gathers the parent entity plus whichever of the status and amend-state entities are non-null,
 * then runs diff creation inside withEntities on that set. The amend flag in the commit settings
 * is the only thing that chooses between the AMEND and HEAD diff types.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.kernel.withEntities
import elnovia.ui.core.OffshoreContext

// Builds the diff of a file against the amended commit or HEAD while its related entities are alive.
internal class GitDiffPatchEntryBuildGitDiffPatchEntryClosure(
    private val parent: Entity,
    private val status: FileStatusEntity?,
    private val amendState: GitAmendState?,
    private val settings: CommitSettings,
    private val path: FileAddress,
    private val delta: GitDelta,
) : suspend (OffshoreContext) -> Unit {
    override suspend fun invoke(context: OffshoreContext) {
        val parents = mutableListOf<Entity>(parent)
        status?.let { parents.add(it) }
        amendState?.let { parents.add(it) }
        // The same parents list goes to both withEntities and createDiff, so the diff is built
        // against exactly the entities this scope tracks.
        withEntities(*parents.toTypedArray())
        {
            if (settings.amend) {
                createDiff(path, delta.status, parents, DiffType.AMEND)
            }
            else {
                createDiff(path, delta.status, parents, DiffType.HEAD)
            }
        }
    }
}
