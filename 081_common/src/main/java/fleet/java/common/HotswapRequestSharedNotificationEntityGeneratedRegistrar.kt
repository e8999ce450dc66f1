package fleet.java.common

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.notifications.SharedNotificationEntity
import fleet.kernel.DurableEntity

/**
 * Generated code, do NOT edit.
 *
 */
object HotswapRequestSharedNotificationEntityGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(fleet.kernel.DurableEntity::class)
    RTsuperclass(fleet.kernel.SharedEntity::class)
    RTsuperclass(fleet.common.notifications.SharedNotificationEntity::class)
    RTsuperclass(fleet.java.common.HotswapRequestSharedNotificationEntity::class)
    RTfindAttribute(HotswapRequestSharedNotificationEntity::hotswapServiceProvider)?.also {
      RTaddPropertyToAttribute(it, HotswapRequestSharedNotificationEntity::hotswapServiceProvider)
    }
    RTfindAttribute(HotswapRequestSharedNotificationEntity::projectRootEntity)?.also {
      RTaddPropertyToAttribute(it, HotswapRequestSharedNotificationEntity::projectRootEntity)
    }
    RTfindAttribute(HotswapRequestSharedNotificationEntity::generatedPaths)?.also {
      RTaddPropertyToAttribute(it, HotswapRequestSharedNotificationEntity::generatedPaths)
    }
    RTfindAttribute(SharedNotificationEntity::time)?.also {
      RTaddPropertyToAttribute(it, HotswapRequestSharedNotificationEntity::time)
    }
    RTfindAttribute(DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(it, HotswapRequestSharedNotificationEntity::uid)
    }
    RTdeclareAttribute(HotswapRequestSharedNotificationEntity::generatedPaths, "fleet.java.common.HotswapRequestSharedNotificationEntity/generatedPaths", RTSchemaConstructor(optional = false, indexed = false, cardinalityOneToMany = false, unique = false, composite = false, lock = false, type = true, wasCardinalityOneToOne = false))
    RTdeclareAttribute(HotswapRequestSharedNotificationEntity::hotswapServiceProvider, "fleet.java.common.HotswapRequestSharedNotificationEntity/hotswapServiceProvider", RTSchemaConstructor(optional = false, indexed = true, cardinalityOneToMany = false, unique = false, composite = false, lock = true, type = true, wasCardinalityOneToOne = false))
    RTdeclareAttribute(HotswapRequestSharedNotificationEntity::projectRootEntity, "fleet.java.common.HotswapRequestSharedNotificationEntity/projectRootEntity", RTSchemaConstructor(optional = false, indexed = true, cardinalityOneToMany = false, unique = false, composite = false, lock = true, type = true, wasCardinalityOneToOne = false))
    return HotswapRequestSharedNotificationEntityGeneratedSchema(
      RTfindAttribute(DurableEntity::uid)!!.toLong(),
      RTfindAttribute(SharedNotificationEntity::time)!!.toLong(),
      RTfindAttribute(HotswapRequestSharedNotificationEntity::generatedPaths)!!.toLong(),
      RTfindAttribute(HotswapRequestSharedNotificationEntity::hotswapServiceProvider)!!.toLong(),
      RTfindAttribute(HotswapRequestSharedNotificationEntity::projectRootEntity)!!.toLong(),
    )
  }
}
