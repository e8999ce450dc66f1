/*
 * Entity factory holding the sharedConfiguration attribute id. Each create call wraps one entity
 * id in a ClangLSPProjectConfiguratorGeneratedImpl.
 */
package fleet.cpp.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ClangLSPProjectConfiguratorGeneratedSchema(val sharedConfigurationAttr: Long) : EntityFactory {
  override fun create(eid: kotlin.Int, initialized: kotlin.Boolean): Entity =
    ClangLSPProjectConfiguratorGeneratedImpl(eid, initialized, this)
}
