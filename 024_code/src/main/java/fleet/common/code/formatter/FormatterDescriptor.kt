/*
 * Serializable record of a formatter's id, run location, range support, document and project-root
 * matchers, and smart-mode requirement.
 */
package fleet.common.code.formatter

import kotlinx.serialization.Serializable

@Serializable
data class FormatterDescriptor(
  val id: String,
  val location: FormatterLocation,
  val canFormatRanges: Boolean,
  val documentMatcher: SupportedDocumentMatcher,
  val projectRootMatcher: ProjectRootMatcher,
  val requiresSmartMode: Boolean
)
