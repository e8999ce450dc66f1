package fleet.language.xml

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

/**
 * Entity whose document markup intervals are recomputed from the editor's XML syntax tree on each
 * commit.
 */
data class XmlTagHighlighter(override val eid: EID) : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<XmlTagHighlighter>(XmlTagHighlighter::class, ::XmlTagHighlighter, DocumentMarkupEntity, EditorComponentEntity)

  @Suppress("UNCHECKED_CAST")
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key as DocumentComponentKey<DocumentComponent>

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun onCommit() {
      with(changeScope) {
        // Recomputed on every commit, overwriting earlier intervals; a null syntax tree is still
        // passed to buildIntervals.
        this@XmlTagHighlighter[DocumentMarkupEntity.intervalsAttr] =
          buildIntervals(editor, xmlSyntax(editor)?.astAdjusted)
      }
    }
  }
}
