/*
 * Makes AI-generated chunk highlights throwaway. The entity acts as both document markup and an
 * editor component, and its component wraps the normal markup behaviour. An edit that overlaps any
 * highlighted interval deletes the whole entity, while other edits go to the wrapped markup
 * component. At commit, an entity left with no intervals is also deleted.
 */
package fleet.ai.frontend.editor

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.operation.toAffectedRanges
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

interface AiGeneratedChunkHighlighterEntity : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
    /**
     * Both parent interfaces declare key. This picks the one from EditorComponentEntity and
     * narrows its type with an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override val key: DocumentComponentKey<DocumentComponent>
        get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>

    override fun asComponent(changeScope: ChangeScope): DocumentComponent {
        val superComp = super<DocumentMarkupEntity>.asComponent(changeScope)
        return object : DocumentComponent {
            override fun edit(before: Text, after: Text, edit: Operation) {
                val intervals = intervals?.asIterable()?.toList() ?: emptyList()
                // Overlap is strict at both ends. With interval 10..20, an edit over 20..25 gives
                // 20 > 20, which is false, so the highlight stays. An edit over 15..16 overlaps
                // and removes it.
                val anyInside = edit.toAffectedRanges().any { range ->
                    intervals.any { interval ->
                        interval.to > range.start && range.end > interval.from
                    }
                }
                when {
                    anyInside -> {
                        // The exists check skips the deletion when the entity is already gone.
                        if(exists(this@AiGeneratedChunkHighlighterEntity))
                            changeScope.delete(this@AiGeneratedChunkHighlighterEntity)
                    }
                    else -> superComp.edit(before, after, edit)
                }
            }

            override fun onCommit() {
                // Null intervals and an empty set both count as nothing left to show, so either
                // one deletes the entity.
                if (intervals?.asIterable()?.any() != true) {
                    changeScope.delete(this@AiGeneratedChunkHighlighterEntity)
                }
            }
        }
    }
}
