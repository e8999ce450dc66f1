package fleet.frontend.language

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.language.definitions
import fleet.common.language.detectMediaType

/**
 * The media type that the registered file name matchers give [fileName] first, with the language
 * of its highest definition; null when no matcher knows the name. [content] is not looked at.
 */
fun languageByFileName(fileName: String, content: String?): DetectedLanguage? =
  detectMediaType(fileName, null).firstOrNull()?.let { mediaType ->
    DetectedLanguage(mediaType, mediaType.definitions.firstNotNullOfOrNull { it.languageId })
  }

fun FileAddress.languageByFileName(): DetectedLanguage? = languageByFileName(name, null)

/** The language of the document, from its code profile. */
val DocumentEntity.languageId: LanguageId?
  get() = fleet.common.document.getLanguageId(this)

@JvmName("getLanguageIdOf")
fun DocumentEntity.getLanguageId(): LanguageId? = languageId
