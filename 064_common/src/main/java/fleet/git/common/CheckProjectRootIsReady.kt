package fleet.git.common

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.lookupProjectRoot
import fleet.common.topology.Service
import fleet.git.protocol.GitHostApi

/**
 * The id of the project root marked at [address] under [label], once some backend reports it ready
 * for requests; null before.
 */
fun Service<GitHostApi>.checkProjectRootIsReady(address: FileAddress, label: String): ProjectRootId? {
  val root = lookupProjectRoot(address, label) ?: return null
  val ready = entities(SharedProjectRootStatusEntity.rootAttr, root).any { it.status.isReadyForRequests() }
  return if (ready) root.id else null
}
