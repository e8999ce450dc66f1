/*
 * Models a snippet popup as an entity extending the editor popup type, carrying a set of snippet
 * descriptors.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.editor.components.EditorPopupEntity

data class SnippetPopupEntity(override val eid: Int) : EditorPopupEntity {
  val snippets: Set<SnippetDescriptor> by snippetsAttr

  companion object : EntityType<SnippetPopupEntity>(SnippetPopupEntity::class, ::SnippetPopupEntity, EditorPopupEntity) {
    /**
     * Declared on the companion; the snippets property delegates its reads here.
     */
    val snippetsAttr = requiredTransient<Set<SnippetDescriptor>>("snippets")
  }
}
