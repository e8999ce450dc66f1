/*
 * Groups a run node with its process and an optional terminal process, which defaults to null.
 */
package fleet.workspace.run.api

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity
import fleet.protocol.run.AlacrittyProcess

data class RunOutput(val runNodeEntity: RunNodeEntity, val execApiProcess: ExecApiProcess, val alacrittyProcess: AlacrittyProcess? = null)
