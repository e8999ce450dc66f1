/*
 * Records a request to open a project as a database entity, linking an editor, a configurator id,
 * a shared project root and an ignored flag. Each Kotlin property delegates to an attribute
 * declared in the companion, so reads go through the entity's stored data for its eid.
 */
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.builtins.serializer

data class OpenProjectRequestEntity(override val eid: Int) : Entity {

  val editor: EditorEntity by editorAttr
  val ignored: Boolean by ignoredAttr
  val configuratorId: ConfiguratorId by configuratorIdAttr
  val sharedProjectRootEntity: SharedProjectRootEntity by sharedProjectRootEntityAttr

  /**
   * The companion is the entity type: it is given the class and the eid constructor so entities
   * can be materialized from stored ids.
   */
  companion object : EntityType<OpenProjectRequestEntity>(OpenProjectRequestEntity::class, ::OpenProjectRequestEntity) {
    /**
     * Both references use CASCADE_DELETE_BY, tying this request's lifetime to the editor and to
     * the shared project root.
     */
    val editorAttr: Required<EditorEntity> = requiredRef("editor", RefFlags.CASCADE_DELETE_BY)
    /**
     * Plain values need a serializer to be stored, while references do not.
     */
    val ignoredAttr: Required<Boolean> = requiredValue("ignored", Boolean.serializer())
    val configuratorIdAttr: Required<ConfiguratorId> = requiredValue("configuratorId", ConfiguratorId.serializer())
    val sharedProjectRootEntityAttr: Required<SharedProjectRootEntity> = requiredRef("sharedProjectRootEntity", RefFlags.CASCADE_DELETE_BY)
  }
}
