/*
 * Holds a start and end offset with an optional error message.
 */
package fleet.frontend.lang

data class FrontendMarkupData(
  val startOffset: Long,
  val endOffset: Long,
  val errorMessage: String?,
)
