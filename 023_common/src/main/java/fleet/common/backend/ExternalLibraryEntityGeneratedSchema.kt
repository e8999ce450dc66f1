/*
 * Holds the numeric ids of ExternalLibraryEntity's seven attributes and, acting as its
 * EntityFactory, creates ExternalLibraryEntityGeneratedImpl instances that receive this schema so
 * they can reach those ids.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ExternalLibraryEntityGeneratedSchema(
    val hiddenRootsAttr: Long,
    val idAttr: Long,
    val librariesServiceAttr: Long,
    val nameAttr: Long,
    val projectRootAttr: Long,
    val rootsAttr: Long,
    val testStringAttr: Long
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return ExternalLibraryEntityGeneratedImpl(eid, initialized, this)
    }
}
