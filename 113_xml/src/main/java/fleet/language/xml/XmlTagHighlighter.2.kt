/*
 * Turns the XML tag highlighter entity into an editor document component that rebuilds its
 * highlight intervals after each document commit. The intervals come from the editor and its
 * adjusted XML syntax tree.
 */
package fleet.language.xml

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

interface XmlTagHighlighter : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    object : DocumentComponent {
      // Runs in full on every commit. If xmlSyntax() returns null, buildIntervals receives a null
      // tree.
      override fun onCommit() {
        // TODO: currently we re-compute it every time. We can probably do better.
        intervals = buildIntervals(editor, editor.xmlSyntax()?.astAdjusted)
      }
    }

  /**
   * Uses the key from EditorComponentEntity explicitly rather than the one from
   * DocumentMarkupEntity.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<EditorComponentEntity>.key
}
