/*
 * Stores a text range tied to a single editor as a database entity. The range is held in a mutable
 * state flow, so readers can observe its changes.
 */
package fleet.frontend.editor

import andel.text.TextRange
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import kotlinx.coroutines.flow.MutableStateFlow

data class RenderedTextRangeEntity(override val eid: Int) : Entity {
  companion object : EntityType<RenderedTextRangeEntity>(RenderedTextRangeEntity::class, ::RenderedTextRangeEntity) {
    /**
     * UNIQUE allows at most one such entity per editor. CASCADE_DELETE_BY deletes it together with
     * its editor.
     */
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getEditorAttribute") val editorAttr get() = EditorAttr
    /**
     * The stored value is the flow itself, so the range changes by setting the flow's value, not
     * by rewriting the attribute.
     */
    val TextRangeAttr = requiredTransient<MutableStateFlow<TextRange>>("textRange")
    @get:JvmName("getTextRangeAttribute") val textRangeAttr get() = TextRangeAttr
  }

  val editor by EditorAttr
  val textRange by TextRangeAttr
}
