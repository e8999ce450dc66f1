/*
 * Models one file's change in a cross-file change tab, using the same path as both old and new
 * path.
 */
package fleet.diff.frontend

import andel.text.Text
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.FileAddress
import fleet.diff.common.SideBySideDiff
import fleet.frontend.VcsStatus

data class PatchEntryDelta(
    private val path: FileAddress,
    val oldText: Text?,
    val newText: Text?,
    override val vcsStatus: VcsStatus,
    private val tab: CrossFileChangeTabEntity,
) : Delta {
    override val oldPath: FileAddress get() = path
    override val newPath: FileAddress get() = path

    /**
     * Null when the tab entity no longer exists or the file was removed; added files start at
     * offset 0, others at the loaded diff's right start offset, or null if it has none.
     */
    override suspend fun defaultNavigateLocation(): DeltaLocation? = tab.takeIfExists()?.run {
        if (vcsStatus == VcsStatus.Removed) null
        else if (vcsStatus == VcsStatus.Added) DeltaLocation.WorkingCopy(0)
        else loadDiff(this, this@PatchEntryDelta).rightStartOffset?.let(DeltaLocation::WorkingCopy)
    }
}
