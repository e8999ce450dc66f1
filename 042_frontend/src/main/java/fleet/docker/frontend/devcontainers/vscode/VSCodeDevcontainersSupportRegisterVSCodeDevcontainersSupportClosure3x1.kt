/*
 * Maps a file address to a local devcontainer service built from the address's host id, or to null
 * when the file is not on the local machine.
 */
package fleet.docker.frontend.devcontainers.vscode

import fleet.api.FileAddress
import fleet.frontend.isOnLocalMachine
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

internal object VSCodeDevcontainersSupportRegisterVSCodeDevcontainersSupportClosure3x1 : (FileAddress) -> DevContainerService? {
  override fun invoke(file: FileAddress): DevContainerService? =
    when {
      file.isOnLocalMachine() -> LocalDevContainerService(file.hostId)
      else -> null
    }
}
