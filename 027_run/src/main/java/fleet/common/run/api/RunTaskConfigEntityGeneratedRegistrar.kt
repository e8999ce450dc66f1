/*
 * Registers the schema for RunTaskConfigEntity and returns the factory that builds its instances.
 * It first names every supertype. It then links each property to an attribute that already exists,
 * whether inherited or its own. Next it declares the two attributes this entity adds, each under a
 * string identifier. Finally it looks up every attribute id again to fill
 * RunTaskConfigEntityGeneratedSchema, which the implementation class reads from.
 */
package fleet.common.run.api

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

object RunTaskConfigEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(RunConfigEntity::class)
    RTsuperclass(RunTaskConfigEntity::class)
    // Each lookup may return null, and in that case the link is skipped without error.
    RTfindAttribute(RunTaskConfigEntity::runTask)?.let { RTaddPropertyToAttribute(it, RunTaskConfigEntity::runTask) }
    RTfindAttribute(RunTaskConfigEntity::sharedProjectRootEntity)?.let { RTaddPropertyToAttribute(it, RunTaskConfigEntity::sharedProjectRootEntity) }
    RTfindAttribute(RunConfigEntity::nodes)?.let { RTaddPropertyToAttribute(it, RunTaskConfigEntity::nodes) }
    RTfindAttribute(RunConfigEntity::name)?.let { RTaddPropertyToAttribute(it, RunTaskConfigEntity::name) }
    RTfindAttribute(RunConfigEntity::navigationKey)?.let { RTaddPropertyToAttribute(it, RunTaskConfigEntity::navigationKey) }
    RTfindAttribute(RunConfigEntity::type)?.let { RTaddPropertyToAttribute(it, RunTaskConfigEntity::type) }
    // The uid attribute is found through DurableEntity, not RunConfigEntity.
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, RunTaskConfigEntity::uid) }


    // The string identifier is the interface's qualified name joined to the property name by a
    // slash.
    RTdeclareAttribute(
      RunTaskConfigEntity::runTask,
      "fleet.common.run.api.RunTaskConfigEntity/runTask",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )

    RTdeclareAttribute(
      RunTaskConfigEntity::sharedProjectRootEntity,
      "fleet.common.run.api.RunTaskConfigEntity/sharedProjectRootEntity",
      RTSchemaConstructor(false, true, false, false, false, false, false, false)
    )

    // Every lookup uses !!, so registration throws if any attribute, inherited or declared above,
    // cannot be found. The ids are widened to Long for the schema.
    return RunTaskConfigEntityGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      nameAttr = RTfindAttribute(RunConfigEntity::name)!!.toLong(),
      navigationKeyAttr = RTfindAttribute(RunConfigEntity::navigationKey)!!.toLong(),
      nodesAttr = RTfindAttribute(RunConfigEntity::nodes)!!.toLong(),
      typeAttr = RTfindAttribute(RunConfigEntity::type)!!.toLong(),
      runTaskAttr = RTfindAttribute(RunTaskConfigEntity::runTask)!!.toLong(),
      sharedProjectRootEntityAttr = RTfindAttribute(RunTaskConfigEntity::sharedProjectRootEntity)!!.toLong()
    )
  }
}
