/*
 * Declares a remote API for Swift formatting, format-config creation and IDE report generation on
 * files. Its companion acts as the interface's ApiKey, built from the generated remote descriptor
 * with a Unit serializer.
 */
package fleet.mercury.protocol

import andel.text.TextRange

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.topology.ApiKey
import fleet.api.workspace.document.VersionedOperation
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import kotlinx.serialization.builtins.serializer

@Rpc
interface FleetSwiftApi : RemoteApi<Unit> {
    /**
     * Takes the ranges to format and may return null instead of a VersionedOperation.
     */
    suspend fun formatWithSwiftFormat(fileDescriptor: FileDescriptor, ranges: List<TextRange>): VersionedOperation?
    suspend fun createSwiftFormatConfig(fileAddress: FileAddress): String?
    suspend fun runSwiftIDEReport(fileAddress: FileAddress): String?

    companion object : ApiKey<FleetSwiftApi> by ApiKey.build(remoteApiDescriptor<FleetSwiftApi>(), Unit.serializer())
}
