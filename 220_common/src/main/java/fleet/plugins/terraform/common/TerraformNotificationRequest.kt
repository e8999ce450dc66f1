/*
 * Declares a shared entity type for Terraform notification requests and a nested subtype,
 * TerraformLsNotAvailable, which has its own entity class, registrar and factory schema. The
 * registrar records the subtype's supertypes and attaches uid to the DurableEntity uid attribute.
 * It then returns a schema holding that attribute's id, and entities created from that schema read
 * and write uid through it.
 */
package fleet.plugins.terraform.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity
import fleet.util.UID

/**
 * Shared entity requesting a Terraform notification.
 */
public interface TerraformNotificationRequest: SharedEntity {
  public interface TerraformLsNotAvailable: TerraformNotificationRequest

  /**
   * Keeps no uid value of its own: every read or write of uid goes to the attribute id held by
   * entitySchema.
   */
  class TerraformLsNotAvailableGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: TerraformLsNotAvailableGeneratedSchema,
  ) : BaseEntity(eid, TerraformLsNotAvailable::class, initialized), TerraformLsNotAvailable {
    override var uid: UID
      get() = RTget(entitySchema.uidAttr) as UID
      set(value) { RTset(entitySchema.uidAttr, value) }
  }

  object TerraformLsNotAvailableGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
      RTsuperclass(LegacyEntity::class)
      RTsuperclass(DurableEntity::class)
      RTsuperclass(SharedEntity::class)
      RTsuperclass(TerraformNotificationRequest::class)
      RTsuperclass(TerraformLsNotAvailable::class)
      // If the uid attribute is found, TerraformLsNotAvailable::uid is attached to it; if not, the
      // !! two lines below throws instead of returning a schema.
      RTfindAttribute(DurableEntity::uid)
        ?.let {
          RTaddPropertyToAttribute(it, TerraformLsNotAvailable::uid)
        }
      return TerraformLsNotAvailableGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong())
    }
  }

  class TerraformLsNotAvailableGeneratedSchema(
    val uidAttr: Long,
  ) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
      return TerraformLsNotAvailableGeneratedImpl(eid, initialized, this)
    }
  }
}
