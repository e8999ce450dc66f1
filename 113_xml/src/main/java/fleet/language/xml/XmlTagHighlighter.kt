/*
 * On every document commit, rebuilds this highlighter's markup intervals from the editor's
 * adjusted XML syntax tree.
 */
package fleet.language.xml

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

interface XmlTagHighlighter : DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun onCommit() {
      // With no XML syntax, buildIntervals receives null.
      intervals = buildIntervals(editor, editor.xmlSyntax()?.astAdjusted)
    }
  }
}
