/*
 * Registers the RecentRunConfigLinkEntity schema with a SchemaBuilder and returns a factory that
 * holds its attribute ids. It records the superclasses first and attaches the entity's properties
 * to any recent, config or inherited uid attribute that already exists. It then declares the two
 * reference attributes under fully qualified idents. Finally it looks up all three attributes
 * again, and each lookup is forced with !!, so a missing attribute throws here.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object RecentRunConfigLinkEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(RecentRunConfigLinkEntity::class)
    // When no attribute is found, the ?.let skips the attachment.
    RTfindAttribute(RecentRunConfigLinkEntity::recent)?.let { ind -> 
      RTaddPropertyToAttribute(ind, RecentRunConfigLinkEntity::recent)
    }
    RTfindAttribute(RecentRunConfigLinkEntity::config)?.let { ind -> 
      RTaddPropertyToAttribute(ind, RecentRunConfigLinkEntity::config)
    }
    // uid is looked up through DurableEntity, and this entity's uid property is attached to that
    // inherited attribute.
    RTfindAttribute(DurableEntity::uid)?.let { ind -> 
      RTaddPropertyToAttribute(ind, RecentRunConfigLinkEntity::uid)
    }
    // config and recent are declared with identical flag lists.
    RTdeclareAttribute(RecentRunConfigLinkEntity::config, "fleet.common.run.impl.RecentRunConfigLinkEntity/config", RTSchemaConstructor(false, true, false, true, false, true, true, false))
    RTdeclareAttribute(RecentRunConfigLinkEntity::recent, "fleet.common.run.impl.RecentRunConfigLinkEntity/recent", RTSchemaConstructor(false, true, false, true, false, true, true, false))
    // uid is not declared in this method, so its lookup depends on an attribute that already
    // exists.
    return RecentRunConfigLinkEntityGeneratedSchema(uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(), configAttr = RTfindAttribute(RecentRunConfigLinkEntity::config)!!.toLong(), recentAttr = RTfindAttribute(RecentRunConfigLinkEntity::recent)!!.toLong())
  }
}
