/*
 * Builds the serializer for the sealed ConnectToRemoteWorkspace type, with its Direct and Lobby
 * subclasses each handled by their own generated serializer.
 */
package fleet.dock.connectors

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object ConnectToRemoteWorkspaceCompanionClosure : () -> KSerializer<Any> {
  @OptIn(InternalSerializationApi::class)
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> {
    // The two arrays pair up by position, so a new subclass must be added to both in the same
    // order.
    return SealedClassSerializer("fleet.dock.connectors.ConnectToRemoteWorkspace", ConnectToRemoteWorkspace::class, arrayOf(ConnectToRemoteWorkspace.Direct::class, ConnectToRemoteWorkspace.Lobby::class), arrayOf(ConnectToRemoteWorkspace.Direct.serializer(), ConnectToRemoteWorkspace.Lobby.serializer())) as KSerializer<Any>
  }
}
