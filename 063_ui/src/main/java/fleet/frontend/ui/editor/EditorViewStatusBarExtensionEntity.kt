/*
 * Database entity that ties a status-bar extension key to its NavigationBar; both attributes are
 * required, and the key is unique-indexed, so no two entities share a key.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

internal data class EditorViewStatusBarExtensionEntity(override val eid: EID) : Entity {
  val key: EditorViewStatusBarExtensionKeys by KeyAttr
  val bar: NavigationBar by BarAttr

  /**
   * The companion is the entity type, building instances from an EID through the constructor
   * reference.
   */
  companion object : EntityType<EditorViewStatusBarExtensionEntity>(EditorViewStatusBarExtensionEntity::class, ::EditorViewStatusBarExtensionEntity) {
    val KeyAttr = requiredValue("key", EditorViewStatusBarExtensionKeys.serializer(), Indexing.UNIQUE)

    // The bar is kept in memory only, it is not serialized
    val BarAttr = requiredTransient<NavigationBar>("bar")
  }
}
