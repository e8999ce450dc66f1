/*
 * Declares a markup entity that is both an editor component and document markup, with its
 * companion object serving as its editor component key.
 */
package fleet.frontend.navigation

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey

import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

interface SearchEntryMarkupEntity : EditorComponentEntity<DocumentComponent>, DocumentMarkupEntity {
    companion object : EditorComponentKey<DocumentComponent>
    /**
     * Points editorKey at the companion, so every instance shares one key.
     */
    override val editorKey: SearchEntryMarkupEntity.Companion
        get() = SearchEntryMarkupEntity

    // Both parents provide a key; take the editor component's one.
    override val key: DocumentComponentKey<DocumentComponent>
        get() = super<EditorComponentEntity>.key
}
