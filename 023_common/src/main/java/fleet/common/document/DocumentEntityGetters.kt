@file:JvmName("DocumentEntityGetters")

package fleet.common.document

/**
 * Function forms of [documentFileEntity] and [isScratch], for callers that call them.
 */
fun DocumentEntity.getDocumentFileEntity(): DocumentFileEntity? = documentFileEntity

fun DocumentEntity.isScratch(): Boolean = isScratch
