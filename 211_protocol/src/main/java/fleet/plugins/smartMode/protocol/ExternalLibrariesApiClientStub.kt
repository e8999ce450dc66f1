/*
 * Client side of ExternalLibrariesApi: each call is forwarded to invocationHandler as a method
 * name plus an argument array.
 */
package fleet.plugins.smartMode.protocol

class ExternalLibrariesApiClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?): fleet.plugins.smartMode.protocol.ExternalLibrariesApi
  {
    @Suppress("UNCHECKED_CAST")
    override suspend fun subscribeForLibrariesUpdates(projectId: fleet.api.ProjectRootId): kotlinx.coroutines.flow.Flow<fleet.plugins.smartMode.protocol.LibraryUpdate> {
        // Casts the untyped handler result to the Flow type without a runtime check.
        return invocationHandler("subscribeForLibrariesUpdates", arrayOf(projectId)) as kotlinx.coroutines.flow.Flow<fleet.plugins.smartMode.protocol.LibraryUpdate>
    }
}
