/*
 * Registers WorkspaceResolvedPluginsConfigEntity with a SchemaBuilder in a fixed order. Supertypes
 * come first, then properties are bound to attributes that already exist, then the
 * resolvedPluginsConfig attribute is declared, and last the schema factory is built from the
 * resolved ids. The uid attribute is only looked up, never declared, so DurableEntity's attribute
 * must already be registered.
 */
package fleet.common.plugins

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

internal object WorkspaceResolvedPluginsConfigEntityGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(WorkspaceResolvedPluginsConfigEntity::class)
    // When the attribute already exists the property is bound to it. A null result skips the
    // binding, and the declaration below still runs.
    val localAttr_resolvedPluginsConfigExisting = RTfindAttribute(WorkspaceResolvedPluginsConfigEntity::resolvedPluginsConfig)
    if (localAttr_resolvedPluginsConfigExisting != null) {
      RTaddPropertyToAttribute(localAttr_resolvedPluginsConfigExisting, WorkspaceResolvedPluginsConfigEntity::resolvedPluginsConfig)
    }
    val superAttr_DurableEntity_uid = RTfindAttribute(DurableEntity::uid)
    if (superAttr_DurableEntity_uid != null) {
      RTaddPropertyToAttribute(superAttr_DurableEntity_uid, WorkspaceResolvedPluginsConfigEntity::uid)
    }
    RTdeclareAttribute_fnNvajE(
      WorkspaceResolvedPluginsConfigEntity::resolvedPluginsConfig,
      "fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity/resolvedPluginsConfig",
      RTSchemaConstructor(false, false, false, false, false, false, true, false),
    )
    // The !! calls throw if either attribute is still unknown, which is why this comes after the
    // declaration.
    return WorkspaceResolvedPluginsConfigEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(),
                                                               RTfindAttribute(WorkspaceResolvedPluginsConfigEntity::resolvedPluginsConfig)!!.toLong())
  }
}
