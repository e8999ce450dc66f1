/*
 * Carries a settings parse result as JSON properties on success, or a message on failure.
 */
package fleet.common.settings

import kotlinx.serialization.json.JsonElement

/**
 * Since the class is sealed, a when expression over it is exhaustive with just the Success and
 * Fail branches.
 */
sealed class ParsingResult {
  data class Success(val properties: Map<String, JsonElement>) : ParsingResult()
  data class Fail(val message: String) : ParsingResult()
}
