package fleet.common.code.formatter

import kotlinx.serialization.Serializable

/**
 * Kotlinx serialization encodes every field, so renaming one changes the wire format.
 */
@Serializable
data class FormatterDescriptor(
  val id: String,
  val location: FormatterLocation,
  val canFormatRanges: Boolean,
  val documentMatcher: SupportedDocumentMatcher,
  val projectRootMatcher: ProjectRootMatcher,
  val requiresSmartMode: Boolean
)
