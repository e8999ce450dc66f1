/*
 * Serializable placement snippet: indexed source-range segments, the overall range, variables and
 * options, plus a test-only helper for comparing snippets.
 */
package fleet.protocol.code.snippets

import fleet.api.SourceRange
import fleet.protocol.code.completion.VariableInformation
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.TestOnly

@Serializable
data class PlacementSnippet(
    val segments: List<Segment>,
    val snippetRange: SourceRange,
    val variables: List<VariableInformation>,
    val startIndex: Int,
    val shortenLongNames: Boolean,
) {
  @Serializable
  data class Segment(val index: Int, val textRange: SourceRange)
}

@TestOnly
fun PlacementSnippet.normalize(): PlacementSnippet {
  // Copies the snippet with every variable's name cleared, so that variable names do not affect
  // test comparisons.
  return copy(variables = variables.map { it.copy(name = "") })
}
