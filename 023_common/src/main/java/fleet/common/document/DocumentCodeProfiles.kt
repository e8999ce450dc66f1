package fleet.common.document

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId

/**
 * The code profile of this document, if one was made.
 */
val DocumentEntity.codeProfileEntity: DocumentCodeProfileEntity?
  get() = entities(DocumentCodeProfileEntity.documentAttr, this).firstOrNull()

/**
 * Address of the document: the one of its profile's location, else the one of its file.
 */
val DocumentEntity.locationFileAddress: FileAddress?
  get() = codeProfileEntity?.location?.fileAddress ?: documentFileEntity?.fileAddress

@JvmName("locationFileAddressOf")
fun DocumentEntity.getLocationFileAddress(): FileAddress? = locationFileAddress

fun DocumentEntity.getLanguageId(): LanguageId? = codeProfileEntity?.languageId
