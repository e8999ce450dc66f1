/*
 * Records post-installation hooks as rhizomedb entities, each pairing a serialized installation
 * type with a suspend function stored as a required transient attribute.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.dock.connectors.PostInstallationType

data class PostInstallHookEntity(override val eid: Int) : Entity {
  val type by PostInstallHookEntity.TypeAttr
  val hook by PostInstallHookEntity.HookAttr

  @Suppress("ObjectPropertyName")
  companion object : EntityType<PostInstallHookEntity>(PostInstallHookEntity::class, { PostInstallHookEntity(it) }) {
    // Indexed so that hooks can be looked up by their installation type.
    val TypeAttr = requiredValue("type", PostInstallationType.serializer(), Indexing.INDEXED)
    val HookAttr = requiredTransient<suspend () -> Unit>("hook")
  }
}
