/*
 * Declares the entity for a user profile, the type WorkspaceEntity's optional owner reference
 * points to. It holds an id, a full name and a required account reference, each delegating to an
 * attribute in the companion EntityType.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import kotlinx.serialization.builtins.serializer

data class WorkspaceUserProfile(override val eid: EID) : Entity {
  val id: String by IdAttr
  val fullName: String by FullNameAttr
  val account: SpaceAccount by AccountAttr

  companion object : EntityType<WorkspaceUserProfile>(WorkspaceUserProfile::class, ::WorkspaceUserProfile) {
    /**
     * UNIQUE indexing means at most one profile holds a given id, unlike the merely INDEXED
     * workspace id.
     */
    val IdAttr = requiredValue("id", String.serializer(), Indexing.UNIQUE)
    val FullNameAttr = requiredValue("fullName", String.serializer())
    val AccountAttr = requiredRef<SpaceAccount>("account", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getIdAttribute") val idAttr get() = IdAttr
    @get:JvmName("getFullNameAttribute") val fullNameAttr get() = FullNameAttr
    @get:JvmName("getAccountAttribute") val accountAttr get() = AccountAttr
  }
}
