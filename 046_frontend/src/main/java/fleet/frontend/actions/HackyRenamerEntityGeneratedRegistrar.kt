/*
 * Registers the HackyRenamerEntity schema. It declares LegacyEntity and HackyRenamerEntity as
 * superclasses, then returns the factory that builds its instances.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object HackyRenamerEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(HackyRenamerEntity::class)
    return HackyRenamerEntityGeneratedSchema()
  }
}
