/*
 * Sealed wrapper that holds either a Kotlin class or a rhizomedb entity type, never both.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.EntityType
import kotlin.reflect.KClass

sealed class EntityClassOrType {

  data class Class(val clazz: KClass<*>) : EntityClassOrType()

  data class Type(val type: EntityType<*>) : EntityClassOrType()

}
