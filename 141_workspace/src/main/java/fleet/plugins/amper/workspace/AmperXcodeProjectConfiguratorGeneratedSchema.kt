/*
 * Factory for AmperXcodeProjectConfiguratorGeneratedImpl entities; each one gets this schema, so
 * its sharedConfiguration property uses the attribute id held here.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AmperXcodeProjectConfiguratorGeneratedSchema(
  val sharedConfigurationAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return AmperXcodeProjectConfiguratorGeneratedImpl(eid, initialized, this)
  }
}
