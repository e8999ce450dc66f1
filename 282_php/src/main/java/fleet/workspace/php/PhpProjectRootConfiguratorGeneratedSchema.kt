/*
 * Holds the sharedConfiguration attribute id and builds one implementation object per entity id,
 * passing itself as that object's schema.
 */
package fleet.workspace.php

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class PhpProjectRootConfiguratorGeneratedSchema(val sharedConfigurationAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = PhpProjectRootConfiguratorGeneratedImpl(eid, initialized, this)
}
