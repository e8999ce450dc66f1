/*
 * Immutable holder of tooltip segments, their separator, and optional prefix, postfix and
 * description.
 */
package fleet.frontend.fsd

data class TooltipData(
  val segments: List<String>,
  val separator: String,
  val prefix: String? = null,
  val postfix: String? = null,
  val description: String? = null,
)
