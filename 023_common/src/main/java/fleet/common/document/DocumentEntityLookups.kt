@file:JvmName("DocumentEntityLookups")

package fleet.common.document

/**
 * The file [document] is loaded from, if any.
 */
fun getDocumentFileEntity(document: DocumentEntity): DocumentFileEntity? = document.documentFileEntity
