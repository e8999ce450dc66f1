package fleet.common.document

import fleet.api.FileAddress
import fleet.common.FsService
import fleet.common.fs.fsService

/**
 * The file service of the host of [fileAddress], or null while none is registered.
 */
internal class DocumentApiImplOpenTextFileFsServiceClosure3x3x2x1(
  private val fileAddress: FileAddress,
) : () -> FsService? {
  override fun invoke(): FsService? = fsService(fileAddress)
}
