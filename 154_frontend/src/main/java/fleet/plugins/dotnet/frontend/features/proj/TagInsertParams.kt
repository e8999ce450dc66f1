/*
 * Immutable holder of prefix, suffix and indent text plus a Long relative offset, compared by all
 * four fields.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal data class TagInsertParams(
  val prefix: String,
  val suffix: String,
  val indent: String,
  val relativeOffset: Long,
)
