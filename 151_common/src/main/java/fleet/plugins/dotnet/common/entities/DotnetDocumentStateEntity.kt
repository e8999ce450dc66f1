/*
 * Declares a durable entity that stores a DocumentStateResult for a document under a shared
 * project root, along with the service provider that produced it. Each entity is identified by a
 * unique pair of UIDs. It is deleted when its document or its root is deleted.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.service
import fleet.kernel.DurableEntityType
import fleet.plugins.dotnet.common.api.DocumentStateResult
import fleet.plugins.dotnet.common.api.DotnetOpenedDocumentStateApi
import fleet.util.UID
import kotlinx.serialization.builtins.PairSerializer

data class DotnetDocumentStateEntity(override val eid: EID) : Entity {
  val key: Pair<UID, UID> by keyAttr

  val document: DocumentEntity by documentAttr

  val root: SharedProjectRootEntity by rootAttr

  /**
   * Resolves the stored provider reference to its DotnetOpenedDocumentStateApi service, and the !!
   * throws if that provider does not offer the API.
   */
  val producer: Service<DotnetOpenedDocumentStateApi>
    get() = this[providerAttr].service(DotnetOpenedDocumentStateApi)!!

  val state: DocumentStateResult by stateAttr

  companion object : DurableEntityType<DotnetDocumentStateEntity>(DotnetDocumentStateEntity::class, ::DotnetDocumentStateEntity) {
    /**
     * UNIQUE indexing allows at most one entity for each key pair.
     */
    val keyAttr = requiredValue("key", PairSerializer(UID.serializer(), UID.serializer()), Indexing.UNIQUE)
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val rootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)
    val providerAttr = requiredRef<ServiceProvider2>("provider")
    val stateAttr = requiredValue("state", DocumentStateResult.serializer())
  }
}
