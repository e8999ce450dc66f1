/*
 * Packages an undo recording as a suspend function value that takes a CoroutineScope, so callers
 * can pass it on and run it later; invoking it streams the channel's file modification results
 * into recordPatch under the given undo group key.
 */
package fleet.common.fs

import andel.undo.UndoGroupAttributes
import fleet.api.workspace.document.UndoApi
import fleet.common.user.UserEntity
import fleet.kernel.deprecatedUid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow

 class FsUndoableModelCommandClosure3x1(
 val undoApi: UndoApi,
 val user: UserEntity,
 val receiveChannel: ReceiveChannel<UndoApi.FileModificationResult>,
 val undoGroupKey: UndoGroupAttributes,
) : suspend (CoroutineScope) -> Unit {
    /**
     * consumeAsFlow gives a flow that can be collected only once and consumes the channel, so
     * nothing else should read this channel.
     */
    override suspend fun invoke(scope: CoroutineScope) {
      // Records the file modifications from the channel as one undo group for the user
      undoApi.recordPatch(
        user.deprecatedUid(),
         receiveChannel.consumeAsFlow(),
        undoGroupKey
       )
    }
}
