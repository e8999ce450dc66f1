/*
 * Declares a database entity pairing a unique welcome-screen item key with an item stored as a
 * transient value; the companion object defines both attributes, and the entity's properties read
 * through them.
 */
package fleet.supervisor.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.dock.connectors.WelcomeScreenItemKey

data class WelcomeScreenItemExtensionEntity(override val eid: Int): Entity {
  val key: WelcomeScreenItemKey by KeyAttr
  val item by ItemAttr

  companion object: EntityType<WelcomeScreenItemExtensionEntity>(WelcomeScreenItemExtensionEntity::class, ::WelcomeScreenItemExtensionEntity) {
    /**
     * UNIQUE indexing means each key can belong to at most one entity.
     */
    val KeyAttr = requiredValue("key", WelcomeScreenItemKey.serializer(), Indexing.UNIQUE)
    val ItemAttr = requiredTransient<WelcomeScreenItem>("item")

    @get:JvmName("keyAttr") val keyAttr get() = KeyAttr
    @get:JvmName("itemAttr") val itemAttr get() = ItemAttr
  }
}
