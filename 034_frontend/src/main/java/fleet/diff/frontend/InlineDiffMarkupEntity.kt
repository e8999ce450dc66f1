/*
 * Defines the database entity for inline diff markup, which is both document markup and an editor
 * component, and carries the InlineDiff in a required transient attribute.
 */
package fleet.diff.frontend

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.diff.common.InlineDiff
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

data class InlineDiffMarkupEntity(override val eid: EID) :
  DocumentMarkupEntity, EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<InlineDiffMarkupEntity>(
    InlineDiffMarkupEntity::class, ::InlineDiffMarkupEntity, DocumentMarkupEntity, EditorComponentEntity
  ) {
    val inlineDiffAttr = requiredTransient<InlineDiff>("inlineDiff")
  }

  val inlineDiff by inlineDiffAttr

  /**
   * Both parent interfaces supply key, so an explicit override has to pick one; it takes the
   * DocumentMarkupEntity key.
   */
  override val key: DocumentComponentKey<DocumentComponent>
    get() = super<DocumentMarkupEntity>.key
}
