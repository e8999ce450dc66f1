/*
 * Declares a Markdown code fence markup entity type, identified by an integer eid and listed under
 * DocumentMarkupEntity.
 */
package fleet.plugins.markdown.frontend.language

import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity

internal data class MarkdownCodeFenceMarkupEntity(override val eid: Int) : DocumentMarkupEntity {
  companion object : EntityType<MarkdownCodeFenceMarkupEntity>(
    MarkdownCodeFenceMarkupEntity::class, ::MarkdownCodeFenceMarkupEntity,
    DocumentMarkupEntity
  )
}
