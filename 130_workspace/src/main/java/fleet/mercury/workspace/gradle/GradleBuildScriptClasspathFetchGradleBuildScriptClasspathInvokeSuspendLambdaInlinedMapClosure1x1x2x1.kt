/*
 * Turns a flow of blobs into a flow of strings by decoding each blob as UTF-8. It gives one string
 * per blob, in upstream order, and decodes only while being collected.
 */
package fleet.mercury.workspace.gradle

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GradleBuildScriptClasspathFetchGradleBuildScriptClasspathInvokeSuspendLambdaInlinedMapClosure1x1x2x1(
  private val upstream: Flow<Blob>,
) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    upstream.collect(object : FlowCollector<Blob> {
      override suspend fun emit(value: Blob) {
        collector.emit(String(value.bytes, Charsets.UTF_8))
      }
    })
  }
}
