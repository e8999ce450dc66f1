/*
 * Wraps a raw parameter map as typed arguments exposing one string parameter, content.
 */
package fleet.ai.frontend.functions.unused

import fleet.ai.frontend.api.internal.AiFunctionArguments

class AiGetObjectArguments(rawParameters: Map<String, *>) : AiFunctionArguments(rawParameters) {
  val content by parameter<String>(description = "Matched Line Content of object")
}
