package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.AiFunctionArguments

/**
 * Arguments for a call that writes the content of an existing file, read by name from the raw parameter map passed in.
 */
class WriteFileArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val path: String by parameter("Path of the file including file name with extension")
  val content: String by parameter("Content to write to the file")
}
