/*
 * Suspends until waitForNotNull yields a non-null FsService, using a nested closure built from the
 * file address; the scope argument is ignored.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.common.FsService
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

internal class DocumentApiImplOpenTextFileFsServiceClosure3x3x2(
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> FsService {

  override suspend fun invoke(scope: CoroutineScope): FsService =
    waitForNotNull(DocumentApiImplOpenTextFileFsServiceClosure3x3x2x1(fileAddress))
}
