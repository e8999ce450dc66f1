package fleet.plugins.prettier.workspace

import fleet.api.exec.Process
import fleet.api.workspace.document.VersionedOperation
import kotlinx.coroutines.CoroutineScope
import kotlin.time.TimeSource

// Runs prettier in the freshly created process and tags the result with the document version it was computed for
internal class PrettierFormatterFormatRangesClosure3x4(
  private val mark: TimeSource.Monotonic.ValueTimeMark,
  private val formatter: PrettierFormatter,
  private val documentContents: String,
  private val sentDocumentTimestamp: Long,
) : suspend (CoroutineScope, Process) -> VersionedOperation {
  override suspend fun invoke(scope: CoroutineScope, process: Process): VersionedOperation {
    // Measured before the prettier call, so this covers only the time from the mark to process
    // creation, not formatting time.
    val processCreationTime = mark.elapsedNow()

    prettierLogger.trace { "time to createProcess=$processCreationTime}" }

    val result = formatter.interactWithPrettier(documentContents, process)

    // Tagged with the timestamp captured when the contents were sent, not the current one, so
    // callers can detect edits made while prettier ran.
    return VersionedOperation(sentDocumentTimestamp, result)
  }
}
