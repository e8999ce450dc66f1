/*
 * Builds the schema for WorkspacePublishingDataEntity on a SchemaBuilder. It first registers the
 * entity's supertypes, then binds any attributes it can already find to the entity's properties.
 * Next it declares the entity's four attributes under qualified string names. Finally it returns a
 * factory that holds the numeric ids of all five attributes. The declarations must come before the
 * final lookups, which require every attribute to exist.
 */
package fleet.common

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

object WorkspacePublishingDataEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each supertype, and the entity type itself, is registered with the builder before any
    // attribute is looked up or declared.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, WorkspacePublishingDataEntity::class)
    // A lookup may return null, for example before the attribute is declared; the `?.let` then
    // skips binding that property instead of failing.
    RTfindAttribute(this, WorkspacePublishingDataEntity::published)?.let {
      RTaddPropertyToAttribute(this, it, WorkspacePublishingDataEntity::published)
    }
    RTfindAttribute(this, WorkspacePublishingDataEntity::authorizers)?.let {
      RTaddPropertyToAttribute(this, it, WorkspacePublishingDataEntity::authorizers)
    }
    RTfindAttribute(this, WorkspacePublishingDataEntity::lobbyAddress)?.let {
      RTaddPropertyToAttribute(this, it, WorkspacePublishingDataEntity::lobbyAddress)
    }
    RTfindAttribute(this, WorkspacePublishingDataEntity::workspace)?.let {
      RTaddPropertyToAttribute(this, it, WorkspacePublishingDataEntity::workspace)
    }
    // The uid attribute is found through DurableEntity's property, the supertype it belongs to,
    // but is bound to this entity's own uid property.
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, WorkspacePublishingDataEntity::uid)
    }
    // Attribute names follow the form package.Class/property. The eight flags are passed
    // positionally, and only the lobbyAddress and workspace declarations set any of them to true.
    RTdeclareAttribute(
      this, WorkspacePublishingDataEntity::authorizers,
      "fleet.common.WorkspacePublishingDataEntity/authorizers",
      schemaConstructor =
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )
    RTdeclareAttribute(
      this, WorkspacePublishingDataEntity::lobbyAddress,
      "fleet.common.WorkspacePublishingDataEntity/lobbyAddress",
      schemaConstructor =
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      this, WorkspacePublishingDataEntity::published,
      "fleet.common.WorkspacePublishingDataEntity/published",
      schemaConstructor =
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )
    RTdeclareAttribute(
      this, WorkspacePublishingDataEntity::workspace,
      "fleet.common.WorkspacePublishingDataEntity/workspace",
      schemaConstructor =
      RTSchemaConstructor(false, true, false, true, true, true, true, false)
    )
    // Every one of the five attributes must resolve by now, since `!!` throws on null. The ids are
    // passed in the order the schema constructor takes them: uid, authorizers, lobbyAddress,
    // published, workspace.
    return WorkspacePublishingDataEntityGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, WorkspacePublishingDataEntity::authorizers)!!.toLong(),
      RTfindAttribute(this, WorkspacePublishingDataEntity::lobbyAddress)!!.toLong(),
      RTfindAttribute(this, WorkspacePublishingDataEntity::published)!!.toLong(),
      RTfindAttribute(this, WorkspacePublishingDataEntity::workspace)!!.toLong()
    )
  }
}
