@file:JvmName("DocumentCodeProfileLookups")

package fleet.common.document

import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId

/**
 * Function forms of [locationFileAddress] and [DocumentEntity.getLanguageId] taking the document.
 */
fun getLocationFileAddress(document: DocumentEntity): FileAddress? = document.locationFileAddress

fun getLanguageId(document: DocumentEntity): LanguageId? = document.getLanguageId()
