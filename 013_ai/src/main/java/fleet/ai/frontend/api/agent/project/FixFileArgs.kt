package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.AiFunctionArguments

/**
 * Arguments for a call that replaces a file's whole content, read by name from the raw parameter map passed in.
 */
class FixFileArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val path: String by parameter("Path of the file including file name with extension")
  val content: String by parameter("The whole new content of the file")
}
