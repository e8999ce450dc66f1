/*
 * Holds the sharedConfiguration attribute id and builds each entity, passing itself so property
 * access can reach that id.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ClangIndexProjectConfiguratorGeneratedSchema(val sharedConfigurationAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity = ClangIndexProjectConfiguratorGeneratedImpl(eid, initialized, this)
}
