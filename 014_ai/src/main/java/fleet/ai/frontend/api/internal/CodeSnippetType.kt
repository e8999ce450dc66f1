/*
 * Serializable label that classifies a code snippet as full, partial or an example.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
enum class CodeSnippetType {
  Full,
  Partial,
  Example,
}
