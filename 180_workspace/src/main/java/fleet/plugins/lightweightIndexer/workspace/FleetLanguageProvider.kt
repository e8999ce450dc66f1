/*
 * Maps a file descriptor to one of the resolve library's languages, using the media type of the
 * file's document.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider

import fleet.api.FileDescriptor
import fleet.common.document.getMediaType
import fleet.common.language.getDefinitions

object FleetLanguageProvider : LanguageProvider<FileDescriptor> {
  override suspend fun language(path: FileDescriptor): Language {
    // Only the first language definition for the media type counts; no document, no media type or
    // an unlisted name all yield Unknown.
    return when (path.getDocument()?.let { getMediaType(it)?.let { mediaType -> getDefinitions(mediaType).map {it.languageId?.name}.firstOrNull()  } }) {
      "Kotlin" -> Language.Kotlin
      "Python" -> Language.Python
      "Java" -> Language.Java
      else -> Language.Unknown
    }
  }
}
