/*
 * Defines an entity pairing a required Pattern list, encoded by a list serializer, with a required
 * callback attribute that takes no serializer.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.ListSerializer

data class FsWatcherEntity(override val eid: Int) : Entity {
  companion object : EntityType<FsWatcherEntity>(FsWatcherEntity::class, ::FsWatcherEntity) {
    val FilePathSuffixAttr = requiredValue("filePathSuffix", ListSerializer(Pattern.serializer()))
    val CallbackAttr = requiredTransient<FsWatcherCallback>("callback")
  }

  /**
   * Each property reads its attribute for this eid by delegation.
   */
  val filePathSuffix: List<Pattern> by FilePathSuffixAttr
  val callback: FsWatcherCallback by CallbackAttr
}
