/*
 * A factory that builds each entity instance for an eid, passing along this schema so the instance
 * can reach sharedConfigurationAttr.
 */
package fleet.plugins.terraform.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TerraformProjectConfiguratorGeneratedSchema(
  val sharedConfigurationAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return TerraformProjectConfiguratorGeneratedImpl(eid, initialized, this)
  }
}
