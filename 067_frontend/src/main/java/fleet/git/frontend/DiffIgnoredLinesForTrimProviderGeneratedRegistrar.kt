/*
 * Registers the supertypes of DiffIgnoredLinesForTrimProvider in order: the legacy base, the
 * trim-provider interface, then the type itself. It declares no attributes, so the schema it
 * returns carries no attribute ids.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider

object DiffIgnoredLinesForTrimProviderGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, IgnoredLinesForTrimProvider::class)
    RTsuperclass(this, DiffIgnoredLinesForTrimProvider::class)
    return DiffIgnoredLinesForTrimProviderGeneratedSchema()
  }
}
