/*
 * Builds the schema for LspGenericConfiguratorEntity and returns the factory that creates its
 * entity objects. The steps run in order: register the supertypes, link the entity's properties to
 * any attributes already present under those names, declare the three attributes the entity owns,
 * then look up all four attribute ids and pass them to the schema object.
 */
package fleet.workspace.lsp.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

public object LspGenericConfiguratorEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProjectConfiguratorEntity::class)
    RTsuperclass(LspGenericConfiguratorEntity::class)
    // Lookup may return null here, because these three attributes are only declared further down;
    // the let then skips the link.
    RTfindAttribute(LspGenericConfiguratorEntity::patterns)?.let {
      RTaddPropertyToAttribute(it, LspGenericConfiguratorEntity::patterns)
    }
    RTfindAttribute(LspGenericConfiguratorEntity::labelName)?.let {
      RTaddPropertyToAttribute(it, LspGenericConfiguratorEntity::labelName)
    }
    RTfindAttribute(LspGenericConfiguratorEntity::configuratorId)?.let {
      RTaddPropertyToAttribute(it, LspGenericConfiguratorEntity::configuratorId)
    }
    // sharedConfiguration belongs to ProjectConfiguratorEntity, so it is looked up through that
    // type's property and never declared here.
    RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)?.let {
      RTaddPropertyToAttribute(it, LspGenericConfiguratorEntity::sharedConfiguration)
    }
    // One flag set, shared by all three declarations below.
    val s = RTSchemaConstructor(false, false, false, false, false, false, true, false)
    RTdeclareAttribute(LspGenericConfiguratorEntity::configuratorId,
        
        
        "fleet.workspace.lsp.api.LspGenericConfiguratorEntity/configuratorId",
        s)
    RTdeclareAttribute(LspGenericConfiguratorEntity::labelName,
        
        
        "fleet.workspace.lsp.api.LspGenericConfiguratorEntity/labelName",
        s)
    RTdeclareAttribute(LspGenericConfiguratorEntity::patterns,
        
        
        "fleet.workspace.lsp.api.LspGenericConfiguratorEntity/patterns",
        s)
    // The ids must follow the schema constructor's order: sharedConfiguration, configuratorId,
    // labelName, patterns. Each !! throws if that attribute was not found.
    return LspGenericConfiguratorEntityGeneratedSchema(
        RTfindAttribute(ProjectConfiguratorEntity::sharedConfiguration)!!.toLong(),
        
        RTfindAttribute(LspGenericConfiguratorEntity::configuratorId)!!.toLong(),
        
        RTfindAttribute(LspGenericConfiguratorEntity::labelName)!!.toLong(),
        RTfindAttribute(LspGenericConfiguratorEntity::patterns)!!.toLong())
  }
}
