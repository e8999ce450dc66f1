package fleet.zip.frontend

import java.util.zip.ZipFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible

internal class ZipLoadZipContentEntriesClosure1x1(
  private val zip: ZipFileEntity,
) : suspend (CoroutineScope) -> ZipFile {
  @Suppress("BlockingMethodInNonBlockingContext")
  override suspend fun invoke(p1: CoroutineScope): ZipFile =
    runInterruptible {
      // The path is turned into its string form; opening blocks, so
      // runInterruptible lets cancellation interrupt the read.
      ZipFile(zip.fileEntity.fileAddress.path.joinToString())
    }
}
