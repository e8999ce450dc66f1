/*
 * Declares the fields every file tree entry stores in the database: parent directory, lookup key,
 * name and hidden flag.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

interface FSEntry : LegacyEntity {

    @CascadeDeleteBy
    var parent: FSDirectory?

    @Unique
    @Indexed
    var key: Pair<Int, String>?

    var name: String

    var hidden: Boolean
}
