/*
 * Registers an extractor for a language through a contribution scope, and looks it up later by
 * language, giving null when none is registered.
 */
@file:JvmName("TextContentExtractorKt")

package fleet.plugins.grazie.frontend

import com.jetbrains.rhizomedb.entity

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope

fun findApplicableExtractor(language: LanguageId): TextContentExtractor? {
  return entity(TextContentExtractorEntity.Language, language)?.extractor
}

fun ContributionScope.textContentExtractor(language: LanguageId, factory: () -> TextContentExtractor) {
  new(TextContentExtractorEntity) {
    it[TextContentExtractorEntity.Language] = language
    // The factory runs once, at registration, and the entity keeps the instance it returns.
    it[TextContentExtractorEntity.Extractor] = factory()
  }
}
