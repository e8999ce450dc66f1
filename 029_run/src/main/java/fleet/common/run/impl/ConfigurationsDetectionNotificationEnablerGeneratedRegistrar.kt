/*
 * Builds the database schema for ConfigurationsDetectionNotificationEnabler in the same order as
 * the composition registrar: supertypes first, then linking properties to attributes found so far,
 * then declaring enable and workspaceId, and last returning a schema object that holds the three
 * attribute handles.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object ConfigurationsDetectionNotificationEnablerGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ConfigurationsDetectionNotificationEnabler::class)

    // A property is linked only when RTfindAttribute already returns an attribute; a null result
    // skips it.
    RTfindAttribute(this, ConfigurationsDetectionNotificationEnabler::workspaceId)?.let {
      RTaddPropertyToAttribute(this, it, ConfigurationsDetectionNotificationEnabler::workspaceId)
    }

    RTfindAttribute(this, ConfigurationsDetectionNotificationEnabler::enable)?.let {
      RTaddPropertyToAttribute(this, it, ConfigurationsDetectionNotificationEnabler::enable)
    }

    // uid comes from DurableEntity rather than from a declaration here.
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, ConfigurationsDetectionNotificationEnabler::uid)
    }

    // enable is neither an indexed reference nor cascade-deleting, unlike the composition's
    // references; component is still true.
    RTdeclareAttribute_fnNvajE(
      this,
      ConfigurationsDetectionNotificationEnabler::enable,
      "fleet.common.run.impl.ConfigurationsDetectionNotificationEnabler/enable",
      RTSchemaConstructor(
        indexed = false,
        indexedRef = false,
        hasDefault = false,
        lww = false,
        unique = false,
        cascadeDelete = false,
        component = true,
        remoteAttribute = false
      )
    )

    // workspaceId is the only attribute in this file declared with lww = true; its other flags
    // match enable.
    RTdeclareAttribute_fnNvajE(
      this,
      ConfigurationsDetectionNotificationEnabler::workspaceId,
      "fleet.common.run.impl.ConfigurationsDetectionNotificationEnabler/workspaceId",
      RTSchemaConstructor(
        indexed = false,
        indexedRef = false,
        hasDefault = false,
        lww = true,
        unique = false,
        cascadeDelete = false,
        component = true,
        remoteAttribute = false
      )
    )

    // The attributes must exist by now: each !! throws a NullPointerException if a lookup returns
    // null, so the declarations above must run first.
    return ConfigurationsDetectionNotificationEnablerGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!,
      enableAttr = RTfindAttribute(this, ConfigurationsDetectionNotificationEnabler::enable)!!,
      workspaceIdAttr = RTfindAttribute(this, ConfigurationsDetectionNotificationEnabler::workspaceId)!!
    )
  }
}
