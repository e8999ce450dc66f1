/*
 * Declares an entity that holds a mutable list of patterns and a suspending callback, which
 * receives a file address and a deletion flag.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.api.FileAddress

interface FsWatcherEntity : LegacyEntity {
    var filePathSuffix: List<Pattern>

    suspend fun onFileDirty(
        fileAddress: FileAddress,
        deleted: Boolean
    )
}
