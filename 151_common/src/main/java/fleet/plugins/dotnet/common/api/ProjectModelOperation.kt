/*
 * Models the requests a project model can receive as one serializable sealed type: workspace
 * diffs, plus file moves and file or directory removals that each carry a channel for reporting a
 * nullable IOError.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.codeinsight.GlobalDiff
import fleet.rpc.core.SendChannelSerializer
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.Serializable

@Serializable
sealed interface ProjectModelOperation {
    /**
     * Holds the same GlobalDiff payload as AlreadyAppliedDiff; only the subtype tells the two
     * apart.
     */
    @Serializable data class ApplyDiff(val diff: GlobalDiff) : ProjectModelOperation

    @Serializable
    data class AlreadyAppliedDiff(val diff: GlobalDiff) : ProjectModelOperation

    /**
     * The complete channel is serialized with SendChannelSerializer, as in both removal
     * operations.
     */
    @Serializable
    data class MoveFile(
        val oldAddress: FileAddress,
        val newAddress: FileAddress,
        @Serializable(with = SendChannelSerializer::class) val complete: SendChannel<IOError?>,
    ) : ProjectModelOperation

    @Serializable
    data class RemoveFile(
        val address: FileAddress,
        @Serializable(with = SendChannelSerializer::class) val complete: SendChannel<IOError?>,
    ) : ProjectModelOperation

    @Serializable
    data class RemoveDirectory(
        val address: FileAddress,
        @Serializable(with = SendChannelSerializer::class) val complete: SendChannel<IOError?>,
    ) : ProjectModelOperation
}
