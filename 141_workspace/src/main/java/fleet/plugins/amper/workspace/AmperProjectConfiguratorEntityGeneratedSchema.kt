/*
 * Creates an entity for a given id and initialized flag, handing itself over so the entity keeps
 * this schema and its stored attribute id.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AmperProjectConfiguratorEntityGeneratedSchema(
  val sharedConfigurationAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return AmperProjectConfiguratorEntityGeneratedImpl(eid, initialized, this)
  }
}
