/*
 * Exposes one argument, the folder path, read from the raw parameter map.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.AiFunctionArguments

class CreateFolderArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val path: String by parameter("Path of the folder")
}
