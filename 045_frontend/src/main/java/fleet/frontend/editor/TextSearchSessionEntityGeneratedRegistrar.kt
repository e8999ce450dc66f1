/*
 * Registers the search-session schema by recording BaseTextSearch and then TextSearchSessionEntity
 * as supertypes on the builder. It then returns the factory that creates entity instances.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object TextSearchSessionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {

    RTsuperclass(this, BaseTextSearch::class)
    RTsuperclass(this, TextSearchSessionEntity::class)

    return TextSearchSessionEntityGeneratedSchema()
  }
}
