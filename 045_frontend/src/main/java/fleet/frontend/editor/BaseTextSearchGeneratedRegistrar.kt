/*
 * Registers the BaseTextSearch class as a superclass in the schema being built, then returns the
 * factory that creates its entities.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object BaseTextSearchGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, BaseTextSearch::class)
    return BaseTextSearchGeneratedSchema()
  }

}
