/*
 * Holds the resolved attribute ids for the progress entity and acts as its factory. Every entity
 * it creates reads and writes through these ids.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class InstallDotnetBackendProgressEntityGeneratedSchema(val
                                                        progressesAttr:
                                                        Long,val
                                                        uidAttr: Long,val
                                                        dotnetBackendProgressIdAttr:
                                                        Long): EntityFactory {
    /**
     * Passes itself to the new entity so its properties use these attribute ids.
     */
    override fun create(eid: Int, initialized: Boolean): Entity {
        return InstallDotnetBackendProgressEntityGeneratedImpl(eid, initialized, this)
    }
}
