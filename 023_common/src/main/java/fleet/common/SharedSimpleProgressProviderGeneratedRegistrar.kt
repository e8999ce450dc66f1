/*
 * Registers the database schema for SharedSimpleProgressProvider. It declares the type's
 * supertypes, binds its progresses and uid properties to attributes already declared on
 * GlobalProgressProvider and DurableEntity, and returns a schema that holds the ids of those two
 * attributes.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SharedSimpleProgressProviderGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(GlobalProgressProvider::class)
    RTsuperclass(SimpleProgressProvider::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(fleet.kernel.DurableEntity::class)
    RTsuperclass(fleet.kernel.SharedEntity::class)
    RTsuperclass(SharedSimpleProgressProvider::class)
    // When the attribute is absent, the binding is skipped, but the return below then throws
    // through !!.
    RTfindAttribute(GlobalProgressProvider::progresses)?.also {
      RTaddPropertyToAttribute(it, SharedSimpleProgressProvider::progresses)
    }
    RTfindAttribute(fleet.kernel.DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(it, SharedSimpleProgressProvider::uid)
    }
    // Both attributes are looked up again here instead of reusing the results found above.
    return SharedSimpleProgressProviderGeneratedSchema(RTfindAttribute(GlobalProgressProvider::progresses)!!.toInt(), RTfindAttribute(fleet.kernel.DurableEntity::uid)!!.toInt())
  }
}
