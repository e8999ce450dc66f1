package fleet.common.backend

import fleet.plugins.smartMode.protocol.LibraryUpdate
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/** The library updates that this service sends for the project [root], subscribed when the flow is collected. */
fun ExternalLibrariesService.updates(root: SharedProjectRootEntity): Flow<LibraryUpdate> = flow {
  emitAll(subscribeForLibrariesUpdates(root.id))
}
