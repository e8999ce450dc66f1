/*
 * Registers the schema for SimpleProgressProvider by declaring its supertypes, binding its
 * progresses property to GlobalProgressProvider's attribute and returning a schema with that
 * attribute's id.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SimpleProgressProviderGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(GlobalProgressProvider::class)
    RTsuperclass(SimpleProgressProvider::class)
    // A missing attribute only skips this binding, and the return below then throws through !!.
    RTfindAttribute(GlobalProgressProvider::progresses)?.also {
      RTaddPropertyToAttribute(it, SimpleProgressProvider::progresses)
    }
    return SimpleProgressProviderGeneratedSchema(RTfindAttribute(GlobalProgressProvider::progresses)!!.toInt())
  }
}
