/*
 * Stores the two attribute ids from the registrar and, as an EntityFactory, builds
 * AndroidProjectRootConfiguratorGeneratedImpl entities, passing itself so each entity can read
 * these ids.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AndroidProjectRootConfiguratorGeneratedSchema(
    sharedConfigurationAttr: Long,
    androidSemaphoreAttr: Long,
) : EntityFactory {
    var sharedConfigurationAttr = sharedConfigurationAttr
        private set
    var androidSemaphoreAttr = androidSemaphoreAttr
        private set

    override fun create(eid: Int, initialized: Boolean): Entity {
        return AndroidProjectRootConfiguratorGeneratedImpl(eid, initialized, this)
    }
}
