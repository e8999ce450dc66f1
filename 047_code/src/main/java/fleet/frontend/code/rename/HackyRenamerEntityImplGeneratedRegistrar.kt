/*
 * Registers the schema for HackyRenamerEntityImpl by declaring its supertypes and supplying the
 * factory that creates its instances.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.actions.HackyRenamerEntity

public object HackyRenamerEntityImplGeneratedRegistrar : SchemaRegistrar {
  /**
   * The three supertypes are declared first, and then a fresh schema factory is returned.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(HackyRenamerEntity::class)
    RTsuperclass(HackyRenamerEntityImpl::class)
    return HackyRenamerEntityImplGeneratedSchema()
  }
}
