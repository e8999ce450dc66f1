package fleet.plugins.markdown.frontend.language

import fleet.common.document.DocumentEntity
import kotlin.reflect.KMutableProperty1

/**
 * Property reference to MarkdownCodeFenceMarkupEntity.document: reads and writes go to the markup entity's document,
 * so a lookup by it finds the code fence markup of a document.
 */
internal object CodeFenceHighlightingUpdateCodeFenceMarkupEntityExistingClosure :
  KMutableProperty1<MarkdownCodeFenceMarkupEntity, DocumentEntity> by MarkdownCodeFenceMarkupEntity::document
