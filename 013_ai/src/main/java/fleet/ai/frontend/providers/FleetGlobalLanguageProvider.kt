/*
 * Finds the language for a host-qualified address by passing only its path to
 * FleetLocalLanguageProvider, so the host plays no part.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider

import fleet.api.FileAddress

object FleetGlobalLanguageProvider : LanguageProvider<FileAddress> {
  override suspend fun language(path: FileAddress): Language {
    return FleetLocalLanguageProvider.language(path.path)
  }
}
