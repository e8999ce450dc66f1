/*
 * Serializable rule for deciding which documents are supported, matched either by a list of
 * language ids or by a regex.
 */
package fleet.common.code.formatter

import fleet.api.workspace.document.LanguageId
import fleet.util.serialization.SerializableRegex
import kotlinx.serialization.Serializable

/**
 * Marking the sealed base serializable lets kotlinx.serialization encode and decode its subclasses
 * polymorphically.
 */
@Serializable
sealed class SupportedDocumentMatcher {
  @Serializable data class ByLanguages(val supportedLanguages: List<LanguageId>) : SupportedDocumentMatcher()
  @Serializable data class ByRegex(val regex: SerializableRegex) : SupportedDocumentMatcher()
}
