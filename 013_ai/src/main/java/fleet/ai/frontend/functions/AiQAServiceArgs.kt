/*
 * Argument holder for a documentation question function, exposing a single question string taken
 * from the raw parameter map.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

class AiQAServiceArgs(rawParameters: Map<String, Any>) : AiFunctionArguments(rawParameters) {
  val question: String by parameter("The query to be searched for in the documentation. Should be clear, precise, and self-contained.")
}
