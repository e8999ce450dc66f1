/*
 * Builds the rhizomedb schema for the progress entity. It first registers the supertypes. It then
 * binds any inherited attributes that already exist to this interface's properties and declares
 * the dotnetBackendProgressId attribute. Finally it looks up all three attribute ids and packs
 * them into the schema object, which serves as the entity factory. The declaration has to run
 * before the final lookups, because each of those lookups fails if its attribute is missing.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.GlobalProgressProvider
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object InstallDotnetBackendProgressEntityGeneratedRegistrar: SchemaRegistrar{
  /**
   * The returned factory is what creates entity instances for this schema.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Registers each supertype so that entities of this type are also treated as instances of
    // those types.
    this RTsuperclass LegacyEntity::class
    this RTsuperclass GlobalProgressProvider::class
    this RTsuperclass LegacyEntity::class
    this RTsuperclass DurableEntity::class
    this RTsuperclass SharedEntity::class
    this RTsuperclass InstallDotnetBackendProgressEntity::class
    (this RTfindAttribute InstallDotnetBackendProgressEntity::dotnetBackendProgressId)?.let { attrid -> this.RTaddPropertyToAttribute(attrid, InstallDotnetBackendProgressEntity::dotnetBackendProgressId) }
    (this RTfindAttribute GlobalProgressProvider::progresses)?.let { attrid -> this.RTaddPropertyToAttribute(attrid, InstallDotnetBackendProgressEntity::progresses) }
    (this RTfindAttribute DurableEntity::uid)?.let { attrid -> this.RTaddPropertyToAttribute(attrid, InstallDotnetBackendProgressEntity::uid) }
    // Declares the attribute under its fully qualified property name, with the flags given to
    // RTSchemaConstructor.
    this.RTdeclareAttribute_fnNvajE(
      InstallDotnetBackendProgressEntity::dotnetBackendProgressId,
      "fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity/dotnetBackendProgressId",
      RTSchemaConstructor(false,
                          false,
                          false,
                          true,
                          false,
                          false,
                          true,
                          false)
    )
    // Each lookup uses !!, so a missing attribute throws instead of producing a schema with a
    // missing id. Each id is then converted to Long to match the schema fields.
    return InstallDotnetBackendProgressEntityGeneratedSchema(progressesAttr = (this RTfindAttribute GlobalProgressProvider::progresses)!!.toLong(),
                                                             uidAttr = (this RTfindAttribute DurableEntity::uid)!!.toLong(),
                                                             dotnetBackendProgressIdAttr = (this RTfindAttribute InstallDotnetBackendProgressEntity::dotnetBackendProgressId)!!.toLong()

    )

  }
}
