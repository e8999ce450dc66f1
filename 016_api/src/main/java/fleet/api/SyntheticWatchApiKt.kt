/*
 * Starts a watch on a project root by passing the sender of a new channel pair to the API and
 * returning the receiver, either directly or as a flow.
 */
package fleet.api

import fleet.util.channels.channels
import kotlinx.coroutines.channels.Channel.Factory.RENDEZVOUS
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * consumeAsFlow lets the returned flow be collected only once.
 */
suspend fun SyntheticWatchApi.watch(projectRoot: ProtocolPath): Flow<SyntheticFsEvent> =
  watch(projectRoot, size = RENDEZVOUS).consumeAsFlow()

suspend fun SyntheticWatchApi.watch(projectRoot: ProtocolPath, size: Int): ReceiveChannel<SyntheticFsEvent> {
  val (sender, receiver) = channels<SyntheticFsEvent>(size)
  watch(projectRoot, sender)
  return receiver
}
