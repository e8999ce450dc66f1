/*
 * A database entity that links a placeholders highlighter to one editor. It stores a serialized
 * set of fold ids and holds the highlighter info without serializing it.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.EditorEntity

import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class PlaceholdersHighlighterEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr
  val cachedFolds: Set<Long> by cachedFoldsAttr
  val info: PlaceholderHighlighterInfo by infoAttr

  companion object : EntityType<PlaceholdersHighlighterEntity>(PlaceholdersHighlighterEntity::class, ::PlaceholdersHighlighterEntity) {
    /**
     * The cascade flag ties this entity's lifetime to the editor it references.
     */
    val editorAttr: Required<EditorEntity> = requiredRef(
      "editor", RefFlags.CASCADE_DELETE_BY
    )
    /**
     * Needs the set-of-Long serializer because the value is stored in serialized form.
     */
    val cachedFoldsAttr = requiredValue<Set<Long>>(
      "cachedFolds",
      SetSerializer(Long.serializer())
    )
    /**
     * Transient, so no serializer is given and the value is not serialized.
     */
    val infoAttr = requiredTransient<PlaceholderHighlighterInfo>("info")
  }
}
