package fleet.frontend.run.impl.terminal

import fleet.api.exec.processOutput
import fleet.api.isWindows
import fleet.common.ExecService

/**
 * Whether [program] is found on the PATH of the host behind [execApi]: asks `where` (Windows) or
 * `which` and checks that the last line of its answer names the program.
 */
suspend fun isInPath(execApi: ExecService, program: String): Boolean {
  val lookup = if (execApi.os.isWindows) "where" else "which"
  val answer = execApi.processOutput(lookup, program).stdoutString().trim()
  return answer.isNotEmpty() && answer.lines().last().trim().endsWith(program)
}
