/*
 * Stores each registered gutter widget provider as a database entity made of its kind string and
 * the provider object. The kind is a required, serialized attribute with a unique index. The
 * provider is required too, but it is transient and has no serializer. The JvmName getters expose
 * the same two attributes under distinct JVM names.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import kotlinx.serialization.builtins.serializer

@ExperimentalGutterWidgetApi
data class CustomGutterWidgetProviderEntity(override val eid: Int) : Entity {
  val kind: String by KindAttr
  val provider: CustomGutterWidgetProvider by ProviderAttr

  companion object : EntityType<CustomGutterWidgetProviderEntity>(CustomGutterWidgetProviderEntity::class,
                                                                  ::CustomGutterWidgetProviderEntity) {
    val KindAttr = requiredValue("kind", String.serializer(), Indexing.UNIQUE)
    /**
     * Unlike KindAttr, this attribute takes no serializer.
     */
    val ProviderAttr = requiredTransient<CustomGutterWidgetProvider>("provider")

    @get:JvmName("kindAttrOf")
    val kindAttr get() = KindAttr

    @get:JvmName("providerAttrOf")
    val providerAttr get() = ProviderAttr
  }
}
