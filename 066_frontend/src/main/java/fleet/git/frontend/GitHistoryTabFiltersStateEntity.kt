/*
 * Database entity for a history tab's filter state. For now it holds one thing: an optional
 * selected repository address, stored through an optional attribute that uses the `FileAddress`
 * serializer.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

class GitHistoryTabFiltersStateEntity(override val eid: EID) : Entity {
  val selectedRepository: FileAddress? by SelectedRepositoryAttr

  companion object : EntityType<GitHistoryTabFiltersStateEntity>(GitHistoryTabFiltersStateEntity::class, ::GitHistoryTabFiltersStateEntity) {
    val SelectedRepositoryAttr = optionalValue("selectedRepository", FileAddress.serializer())
    /**
     * Exposes the same attribute object to JVM callers as `getSelectedRepositoryAttribute`.
     */
    @get:JvmName("getSelectedRepositoryAttribute") val selectedRepositoryAttr get() = SelectedRepositoryAttr
  }
}
