package fleet.frontend.language

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.workspace.document.LanguageId
import andel.editor.Document
import fleet.common.document.documentFileEntity
import fleet.common.language.definitions
import fleet.common.language.detectMediaType
import fleet.frontend.document.languageDetector
import fleet.kernel.plugins.ContributionScope

/**
 * The media type that the registered file name matchers give [fileName] first, with the language
 * of its highest definition, or of its syntax's when it has none (`text/docker-compose+yaml` is
 * YAML); null when no matcher knows the name. [content] is not looked at.
 */
fun languageByFileName(fileName: String, content: String?): DetectedLanguage? =
  detectMediaType(fileName, null).firstOrNull()?.let { mediaType ->
    val definitions = mediaType.definitions.ifEmpty { mediaType.syntaxMediaType.definitions }
    DetectedLanguage(mediaType, definitions.firstNotNullOfOrNull { it.languageId })
  }

fun FileAddress.languageByFileName(): DetectedLanguage? = languageByFileName(name, null)

/**
 * Detects the language of a document of a file by the file's name, after the detectors that look
 * into a file of a known name (priority -1) and before those that guess from the text alone.
 */
fun ContributionScope.fileNameLanguageDetector() {
  languageDetector(priority = 0) { document -> document.documentFileEntity?.fileAddress?.languageByFileName() }
}

/** The language of the text document, as detected into its meta (see [LanguageIdDocumentMetaKey]). */
val Document.languageId: LanguageId?
  get() = meta[LanguageIdDocumentMetaKey]

@JvmName("getLanguageIdOfDocument")
fun Document.getLanguageId(): LanguageId? = languageId

@JvmName("getLanguageIdOf")
fun getLanguageId(document: Document): LanguageId? = document.languageId
