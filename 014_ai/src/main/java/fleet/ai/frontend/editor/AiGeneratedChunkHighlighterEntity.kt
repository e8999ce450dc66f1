/*
 * Keeps AI-generated chunks highlighted only while they stay untouched. The entity's document
 * component wraps the component inherited from DocumentMarkupEntity. An edit that overlaps any
 * highlighted interval deletes the entity instead of moving its markup, and any other edit goes to
 * the inherited component. On commit the entity deletes itself once it holds no intervals.
 */
package fleet.ai.frontend.editor

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.operation.toAffectedRanges
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

data class AiGeneratedChunkHighlighterEntity(override val eid: Int) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    // The inherited markup component is built once per asComponent call, and it handles every edit
    // that misses the chunks.
    val superComp = super<DocumentMarkupEntity>.asComponent(changeScope)
    return object : DocumentComponent {
      // An edit touching any generated chunk drops the whole highlighter.
      override fun edit(before: Text, after: Text, edit: Operation) {
        val intervals = this@AiGeneratedChunkHighlighterEntity.intervals?.asIterable()?.toList() ?: emptyList()
        val editRanges = edit.toAffectedRanges()
        val hasOverlap = editRanges.any { editRange ->
          intervals.any { interval ->
            interval.to > editRange.start && editRange.end > interval.from
          }
        }
        if (hasOverlap) {
          // Deletion only runs while the entity still exists in the database.
          if (this@AiGeneratedChunkHighlighterEntity.exists()) {
            changeScope.delete(this@AiGeneratedChunkHighlighterEntity)
          }
        } else {
          superComp.edit(before, after, edit)
        }
      }

      // Nothing left to highlight.
      override fun onCommit() {
        // Null intervals count as empty, because the result is compared with true.
        if (this@AiGeneratedChunkHighlighterEntity.intervals?.asIterable()?.any() != true) {
          changeScope.delete(this@AiGeneratedChunkHighlighterEntity)
        }
      }
    }
  }

  companion object : EntityType<AiGeneratedChunkHighlighterEntity>(
    AiGeneratedChunkHighlighterEntity::class,
    ::AiGeneratedChunkHighlighterEntity,
    DocumentMarkupEntity,
    EditorComponentEntity
  )
}
