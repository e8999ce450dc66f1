/*
 * Holds one snippet's prefix, body, key and optional description; indent defaults to true.
 */
package fleet.frontend.code.snippets

data class SnippetDescriptor(
  val prefix: String,
  val body: String,
  val key: String,
  val description: String?,
  val indent: Boolean = true,
)
