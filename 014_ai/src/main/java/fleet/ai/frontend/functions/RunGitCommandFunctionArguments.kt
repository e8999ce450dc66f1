/*
 * Declares the three string parameters of a git command tool call: the command itself, why it is
 * run, and the work tree path it targets.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunctionArguments

class RunGitCommandFunctionArguments(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
  val motivation: String by parameter(description = "git command motivation")
  val command: String by parameter(description = "git command")
  val gitWorktreePath: String by parameter(description = "git work tree path")
}
