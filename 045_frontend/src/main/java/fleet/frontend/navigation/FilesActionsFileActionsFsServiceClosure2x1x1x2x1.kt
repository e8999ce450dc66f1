/*
 * Supplies the file-system service for one fixed address, throwing when `fsService` returns null.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.common.FsService
import fleet.common.fs.fsService

internal class FilesActionsFileActionsFsServiceClosure2x1x1x2x1(private val addr: FileAddress) : () -> FsService {
  override fun invoke(): FsService {
    return fsService(addr)!!
  }
}
