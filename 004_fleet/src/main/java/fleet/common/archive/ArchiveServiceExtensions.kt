/*
 * Collects an archive extraction flow into one Result, passing each intermediate progress value to
 * an optional provider and turning the final emission into success with the extracted path, or
 * failure wrapped in ExtractionError.
 */
package fleet.common.archive

import fleet.api.ArchiveApi
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map

/**
 * Suspends until the flow completes; last() throws NoSuchElementException if nothing is emitted.
 */
suspend fun ArchiveApi.extractWithResult(
  archive: ProtocolPath,
  targetDirectory: ProtocolPath,
  extractionMode: ExtractionMode,
  progressProvider: SimpleProgressProvider? = null
): Result<ProtocolPath> = extract(archive, targetDirectory, extractionMode)
  .map { result ->
    // Forward intermediate extraction progress to the optional provider
    if (result is ExtractResult.Extracting) {
      progressProvider?.progress(result.progress)
    }
    // The element passes through unchanged so last() can still see the terminal Done or Failed
    // state.
    result
  }
  .last()
  .let { result ->
    when (result) {
      is ExtractResult.Done -> Result.success(result.path)
      is ExtractResult.Failed -> Result.failure(ExtractionError(result.failure))
      is ExtractResult.Extracting -> error("Inconsistent download result")
    }
  }
