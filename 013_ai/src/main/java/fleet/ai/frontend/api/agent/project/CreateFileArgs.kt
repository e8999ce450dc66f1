/*
 * Exposes one argument, the file path with extension, read from the raw parameter map.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.AiFunctionArguments

class CreateFileArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val path: String by parameter("Path of the file including file name with extension")
}
