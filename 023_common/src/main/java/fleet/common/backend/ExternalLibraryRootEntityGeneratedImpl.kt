/*
 * Implements ExternalLibraryRootEntity over BaseEntity, keeping fileAddress in the database under
 * the attribute id held by its schema rather than in a field.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress

class ExternalLibraryRootEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: ExternalLibraryRootEntityGeneratedSchema
) : BaseEntity(eid, ExternalLibraryRootEntity::class, initialized), ExternalLibraryRootEntity {

    override var fileAddress: FileAddress
        get() {
            // The cast throws if the stored value is not a FileAddress.
            return RTget(this, entitySchema.fileAddressAttr) as FileAddress
        }
        set(value) {
            RTset(this, entitySchema.fileAddressAttr, value)
        }
}
