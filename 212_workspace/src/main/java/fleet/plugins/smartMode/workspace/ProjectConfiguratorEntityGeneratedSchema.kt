/*
 * Holds the sharedConfiguration attribute id and builds each entity instance, passing itself in as
 * that instance's schema.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProjectConfiguratorEntityGeneratedSchema(
  val sharedConfigurationAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    ProjectConfiguratorEntityGeneratedImpl(
      eid = eid,
      initialized = initialized,
      entitySchema = this,
    )
}
