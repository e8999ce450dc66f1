/*
 * Wraps a terminal-command call's raw parameter map, exposing the command text and its stated
 * motivation as typed string parameters.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

class RunTerminalCommandFunctionArguments(rawParameters: Map<String, Any>) :
  AiFunctionArguments(rawParameters) {

  val motivation by parameter<String>("Motivation to run this command")

  val command by parameter<String>("Command content")
}
