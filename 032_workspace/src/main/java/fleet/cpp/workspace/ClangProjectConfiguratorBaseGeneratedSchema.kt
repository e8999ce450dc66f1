/*
 * Entity factory holding the sharedConfiguration attribute id. Each create call returns a
 * ClangProjectConfiguratorBaseGeneratedImpl bound to this schema.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ClangProjectConfiguratorBaseGeneratedSchema(val sharedConfigurationAttr: Long) : EntityFactory {
  override fun create(eid: kotlin.Int, initialized: kotlin.Boolean): Entity =
    ClangProjectConfiguratorBaseGeneratedImpl(eid, initialized, this)
}
