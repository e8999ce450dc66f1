/*
 * Holds the auto-import state for one project root: whether it is visible, an optional build
 * system id, and a reference to the service provider that serves the auto-import API. Entities are
 * found by their unique root address. updateAutoImportEntity writes them, and callers reach the
 * live API through autoImportService.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired

import fleet.api.AutoImportApi
import fleet.api.FileAddress
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.service
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class AutoImportEntity(
  override val eid: EID,
) : Entity {
  val projectRootFileAddress: FileAddress by ProjectRootFileAddressAttr
  val visible: Boolean by VisibleAttr
  val buildSystemId: String? by BuildSystemIdAttr

  /**
   * Follows the required provider reference and asks that provider for its AutoImportApi service;
   * the !! throws if the provider does not offer one.
   */
  val autoImportService: AutoImportApi
    get() = getRequired(AutoImportServiceAttr).service(AutoImportApi)!!.api

  companion object : DurableEntityType<AutoImportEntity>(
    AutoImportEntity::class,
    ::AutoImportEntity,
  ) {
    /**
     * The UNIQUE index allows at most one entity per root address and lets entity(attr, value)
     * find it.
     */
    val ProjectRootFileAddressAttr = requiredValue("projectRootFileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    val VisibleAttr = requiredValue("visible", Boolean.serializer())
    val BuildSystemIdAttr = optionalValue("buildSystemId", String.serializer())
    /**
     * Deleting the referenced provider deletes this entity too.
     */
    val AutoImportServiceAttr = requiredRef<ServiceProvider2>("autoImportService", RefFlags.CASCADE_DELETE_BY)
  }
}
