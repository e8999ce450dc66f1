/*
 * Holds the single "filename" argument read from the raw parameters passed to the tool.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

class AiGetFileArguments(rawParameters: Map<String, Any>) : AiFunctionArguments(rawParameters) {
  val filename: String by parameter("Name of file of interest")
}
