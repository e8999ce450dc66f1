/*
 * Registers the launch-progress entity's schema. It declares the entity's supertypes and binds its
 * progresses and uid properties to the attributes that GlobalProgressProvider and DurableEntity
 * define. It then returns a schema whose create method builds entity instances around those
 * attribute ids.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.GlobalProgressProvider
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object LaunchDotnetBackendProgressEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, GlobalProgressProvider::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, fleet.plugins.dotnet.common.entities.LaunchDotnetBackendProgressEntity::class)
    // If the attribute is not found, the binding is skipped without error, but the null assertion
    // on the return line then throws.
    this.RTfindAttribute(GlobalProgressProvider::progresses)?.let { it1 -> this.RTaddPropertyToAttribute(it1, fleet.plugins.dotnet.common.entities.LaunchDotnetBackendProgressEntity::progresses) }
    this.RTfindAttribute(DurableEntity::uid)?.let { it1 -> this.RTaddPropertyToAttribute(it1, fleet.plugins.dotnet.common.entities.LaunchDotnetBackendProgressEntity::uid) }
    // Both attribute ids are looked up again and converted to Long for the schema that the
    // implementation reads through.
    return LaunchDotnetBackendProgressEntityGeneratedSchema(this.RTfindAttribute(GlobalProgressProvider::progresses)!!.toLong(), this.RTfindAttribute(DurableEntity::uid)!!.toLong())
  }
}
