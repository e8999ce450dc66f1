/*
 * Keeps a Fahrplan view's state as a database entity tied to one binary file, and each property
 * reads its value through delegation from an attribute declared in the companion object.
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.fs.BinaryFileEntity
import fleet.rpc.core.Blob

data class FahrplanEntity(override val eid: EID) : Entity {
  val fahrplan: RpcResult<Fahrplan, IOError>? by FahrplanAttr

  val fileEntity: BinaryFileEntity by FileEntityAttr

  val lastLoadedHash: Blob? by LastLoadedHashAttr

  val currentLocation: Fahrplan.NodeId? by CurrentLocationAttr

  val navigationCommand: NavigationCommand? by NavigationCommandAttr

  val collapsedNodes: Set<Fahrplan.NodeId> by CollapsedNodesAttr

  companion object : EntityType<FahrplanEntity>(FahrplanEntity::class, ::FahrplanEntity) {
    /**
     * Holds either the loaded Fahrplan or the IO error, is null until set, and is transient, so
     * unlike the value attributes it takes no serializer.
     */
    val FahrplanAttr = optionalTransient<RpcResult<Fahrplan, IOError>>("fahrplan")

    // Deleting the file entity deletes this entity as well
    val FileEntityAttr = requiredRef<BinaryFileEntity>("fileEntity", RefFlags.CASCADE_DELETE_BY)

    val LastLoadedHashAttr = optionalValue("lastLoadedHash", Blob.serializer())

    val CurrentLocationAttr = optionalValue("currentLocation", Fahrplan.NodeId.serializer())

    val NavigationCommandAttr = optionalTransient<NavigationCommand>("navigationCommand")

    /**
     * Holds several node IDs per entity, read back as a set, so adding the same ID twice keeps
     * only one.
     */
    val CollapsedNodesAttr = manyValues("collapsedNodes", Fahrplan.NodeId.serializer())
  }
}
