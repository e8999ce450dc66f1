/*
 * Entity factory whose create links each new entity to this schema, so the entity's uid accessors
 * use uidAttr.
 */
package fleet.plugins.terraform.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TerraformNotificationRequestGeneratedSchema(
  val uidAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return TerraformNotificationRequestGeneratedImpl(eid, initialized, this)
  }
}
