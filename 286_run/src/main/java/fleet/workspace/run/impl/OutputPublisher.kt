/*
 * Turns a run's output into a terminal output entity, or returns null instead.
 */
package fleet.workspace.run.impl

import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.TerminalOutputEntity

interface OutputPublisher {
  suspend fun publishOutput(output: RunOutput): TerminalOutputEntity?
}
