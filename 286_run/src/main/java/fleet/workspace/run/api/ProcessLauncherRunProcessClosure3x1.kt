/*
 * builds a dead run output under the captured title saying the working directory is missing, its
 * path segments joined with commas
 */
package fleet.workspace.run.api

import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope

internal class ProcessLauncherRunProcessClosure3x1(private val title: String, private val workingDirectory: FileAddress) : (SharedChangeScope) -> RunOutput {
  override fun invoke(shared: SharedChangeScope): RunOutput =
    shared.DeadRunOutput(title, "Working directory ${workingDirectory.path.joinToString()} doesn't exist")
}
