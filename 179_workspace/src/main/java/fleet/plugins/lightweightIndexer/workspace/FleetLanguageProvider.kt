/*
 * Picks a file's language by following its document to a media type, then to language definitions,
 * and taking the first definition's languageId.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider

import fleet.api.FileDescriptor
import fleet.common.document.getMediaType
import fleet.common.language.getDefinitions

internal object FleetLanguageProvider : LanguageProvider<FileDescriptor> {
  override suspend fun language(path: FileDescriptor): Language {
    val languageId = getDocument(path)
      ?.let { getMediaType(it) }
      ?.let { getDefinitions(it) }
      ?.map { it.languageId }?.firstOrNull()
    // Only the ids Kotlin, Python and Java are recognised; a missing document, media type or
    // definition gives unknown.
    return when (languageId) {
      "Kotlin" -> Language.kotlin
      "Python" -> Language.python
      "Java" -> Language.java
      else -> Language.unknown
    }
  }
}
