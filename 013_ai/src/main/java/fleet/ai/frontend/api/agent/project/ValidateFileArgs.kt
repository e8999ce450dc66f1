/*
 * Exposes one argument, the path of the file to validate, read from raw parameters.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.AiFunctionArguments

class ValidateFileArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val path: String by parameter("Path of the file including file name with extension")
}
