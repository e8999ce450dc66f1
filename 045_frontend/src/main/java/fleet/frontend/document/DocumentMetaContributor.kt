/*
 * Single-method contract that maps a document entity to a bounded open map of metadata values
 * keyed by DocumentMeta.
 */
package fleet.frontend.document

import andel.editor.DocumentMeta

import fleet.common.document.DocumentEntity
import fleet.util.openmap.BoundedOpenMap

fun interface DocumentMetaContributor {
  fun forDocument(documentEntity: DocumentEntity): BoundedOpenMap<DocumentMeta, Any>
}
