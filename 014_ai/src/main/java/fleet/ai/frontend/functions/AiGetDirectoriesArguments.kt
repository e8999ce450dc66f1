package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

/**
 * Arguments for get-directories, read from the raw parameter map by name.
 */
class AiGetDirectoriesArguments(rawParameters: Map<String, Any>) : AiFunctionArguments(rawParameters) {
  val directoryPath: String by parameter("Absolute path of the directory to search the deepest directories in")
}
