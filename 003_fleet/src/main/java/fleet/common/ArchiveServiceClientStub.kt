/*
 * Forwards each archive call to a handler supplied by the caller, passing the function name and
 * its arguments in declaration order, then casts the handler's untyped result to the expected
 * flow.
 */
package fleet.common

import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath

import kotlinx.coroutines.flow.Flow

class ArchiveServiceClientStub(val invocationHandler: suspend (functionName: String, arguments: Array<Any?>) -> Any) : ArchiveService {
  override suspend fun extract(source: ProtocolPath, targetDirectory: ProtocolPath, extractionMode: ExtractionMode): Flow<ExtractResult> =
    invocationHandler("extract",
                      arrayOf<Any?>(source, targetDirectory, extractionMode)) as Flow<ExtractResult>
}
