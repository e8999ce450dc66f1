package fleet.common.plugins

import com.jetbrains.rhizomedb.LegacyEntity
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
import fleet.kernel.SharedEntity

/** Registers [WorkspaceResolvedPluginsConfigUpdateEntity]: uid and time are inherited, update is its own reference. */
internal object WorkspaceResolvedPluginsConfigUpdateEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SharedNotificationEntity::class)
    RTsuperclass(this, WorkspaceResolvedPluginsConfigUpdateEntity::class)
    RTfindAttribute(this, WorkspaceResolvedPluginsConfigUpdateEntity::update)?.also {
      RTaddPropertyToAttribute(this, it, WorkspaceResolvedPluginsConfigUpdateEntity::update)
    }
    RTfindAttribute(this, SharedNotificationEntity::time)?.also {
      RTaddPropertyToAttribute(this, it, WorkspaceResolvedPluginsConfigUpdateEntity::time)
    }
    RTfindAttribute(this, DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(this, it, WorkspaceResolvedPluginsConfigUpdateEntity::uid)
    }
    // update refers to another entity and is required.
    RTdeclareAttribute(this, WorkspaceResolvedPluginsConfigUpdateEntity::update, "fleet.common.plugins.WorkspaceResolvedPluginsConfigUpdateEntity/update",
                       RTSchemaConstructor(false, true, false, false, false, false, true, false))
    return WorkspaceResolvedPluginsConfigUpdateEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
                                                                   RTfindAttribute(this, SharedNotificationEntity::time)!!.toLong(),
                                                                   RTfindAttribute(this, WorkspaceResolvedPluginsConfigUpdateEntity::update)!!.toLong())
  }
}
