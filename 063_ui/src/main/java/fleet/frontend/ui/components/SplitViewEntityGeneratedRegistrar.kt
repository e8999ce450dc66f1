/*
 * Registers the SplitViewEntity schema. It records SplitViewEntity as the runtime superclass on
 * the builder, then returns a new SplitViewEntityGeneratedSchema as the factory for its entities.
 */
package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SplitViewEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(SplitViewEntity::class)
    return SplitViewEntityGeneratedSchema()
  }
}
