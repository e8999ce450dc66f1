/*
 * Declares a database entity that holds a required uri and label string, each read through its own
 * attribute. The getters uriAttribute and labelAttribute return those same attributes for callers
 * on the JVM side.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class UnresolvedSymbolDialogDataEntity(override val eid: Int) : Entity {
  val uri: String by UriAttr
  val label: String by LabelAttr
  companion object: EntityType<UnresolvedSymbolDialogDataEntity>(UnresolvedSymbolDialogDataEntity::class, ::UnresolvedSymbolDialogDataEntity) {
    val UriAttr = requiredValue("uri", String.serializer())
    val LabelAttr = requiredValue("label", String.serializer())
    @get:JvmName("uriAttribute") val uriAttr get() = UriAttr
    @get:JvmName("labelAttribute") val labelAttr get() = LabelAttr
  }
}
