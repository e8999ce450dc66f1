package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

/**
 * Exposes the two string arguments of the project-creation function, each defaulting to an empty
 * string.
 */
class AiProjectFunctionArguments(rawParameters: Map<String, *>) : AiFunctionArguments(rawParameters) {
  val motivation by parameter<String>("")
  val projectDescription by parameter<String>("")
}
