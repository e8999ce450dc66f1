/*
 * Bundles an optional selected formatter, every available formatter and an optional preferred
 * name.
 */
package fleet.common.code.formatter

data class ApplicableFormatters(
  val selected: FormatterDescriptor?,
  val allAvailable: List<FormatterDescriptor>,
  val preferredFormatterName: String?,
)
