package fleet.api.exec

import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.produceIn

/**
 * Reads the blobs of [flow] as a blocking stream; the stream ends when the flow completes. The flow is collected while
 * the stream is read, in the caller's context (as a child of its job) but on the IO dispatcher, so that the blocking
 * reads never hold up the collection; closing the stream stops the collection.
 */
suspend fun ChannelInputStream(flow: Flow<Blob>): ChannelInputStream =
  ChannelInputStream(flow.produceIn(CoroutineScope(currentCoroutineContext() + Dispatchers.IO)))
