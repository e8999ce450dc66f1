/*
 * Carries the sharedConfiguration attribute id and creates
 * XcodeProjectRootConfiguratorGeneratedImpl entities that read that id through this schema.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class XcodeProjectRootConfiguratorGeneratedSchema(val sharedConfigurationAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return XcodeProjectRootConfiguratorGeneratedImpl(eid, initialized, this)
  }

}
