/*
 * Declares a rhizomedb entity tying path-suffix patterns and a workspace root to a
 * BatchFsWatcherCallback; the companion defines the attributes, and the properties below read them
 * by delegation.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.ListSerializer

data class BatchFsWatcherEntity(override val eid: Int) : Entity {
  companion object : EntityType<BatchFsWatcherEntity>(BatchFsWatcherEntity::class, ::BatchFsWatcherEntity) {
    /**
     * Kept as a serializable value through ListSerializer over Pattern's serializer, unlike the
     * callback attribute below, which is declared transient.
     */
    val filePathSuffixAttr: Required<List<Pattern>> = requiredValue("filePathSuffix", ListSerializer(Pattern.serializer()))
    val sharedWorkspaceRootEntityAttr: Required<SharedWorkspaceRootEntity> = requiredRef("sharedWorkspaceRootEntity", RefFlags.CASCADE_DELETE_BY)

    /**
     * Listener for notifications about updates of files that match pattern.
     */
    val callbackAttr: Required<BatchFsWatcherCallback> = requiredTransient("callback")
  }

  val filePathSuffix: List<Pattern> by filePathSuffixAttr
  val sharedWorkspaceRootEntity: SharedWorkspaceRootEntity by sharedWorkspaceRootEntityAttr
  val callback: BatchFsWatcherCallback by callbackAttr
}
