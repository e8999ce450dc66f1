/*
 * Suspends until a filesystem service exists for the file address, waiting on the lookup through
 * waitForNotNull, and returns that service; the scope goes unused.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.common.FsService
import fleet.common.fs.fsService
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

internal class DocumentApiImplOpenTextFileFsServiceClosure3x4x2(
    private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> FsService {
    override suspend fun invoke(scope: CoroutineScope): FsService {
        return waitForNotNull {
            fsService(fileAddress)
        }
    }
}
