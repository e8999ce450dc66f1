package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.EditorEntity

import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class PlaceholdersHighlighterEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by EditorAttr
  val cachedFolds: Set<Long> by CachedFoldsAttr
  val info: PlaceholderHighlighterInfo by InfoAttr

  companion object : EntityType<PlaceholdersHighlighterEntity>(PlaceholdersHighlighterEntity::class, ::PlaceholdersHighlighterEntity) {
    /**
     * Cascade-delete-by ties this entity's lifetime to its editor, so removing the editor removes
     * the highlighter.
     */
    val EditorAttr: Required<EditorEntity> = requiredRef(
      "editor", RefFlags.CASCADE_DELETE_BY
    )
    val CachedFoldsAttr = requiredValue<Set<Long>>(
      "cachedFolds",
      SetSerializer(Long.serializer())
    )
    /**
     * Transient, so this info stays in memory and is never serialized, unlike the fold set.
     */
    val InfoAttr = requiredTransient<PlaceholderHighlighterInfo>("info")
  }
}
