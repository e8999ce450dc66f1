/*
 * Receives preview build output as text messages, or as an attached process along with its
 * termination command.
 */
package fleet.mercury.workspace.compose

import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess

internal interface ComposePreviewBuildOutputWriter {
  fun write(message: String)
  fun attach(process: ExecApiProcess, terminationCommand: ProcessCommand)
}
