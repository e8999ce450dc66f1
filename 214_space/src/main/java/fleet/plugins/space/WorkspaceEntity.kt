/*
 * Declares the database entity for a workspace. Each property delegates to an attribute defined in
 * the companion EntityType, so reading a property on an instance looks up that attribute for the
 * instance's eid. Attributes built with requiredValue or optionalValue carry a kotlinx serializer.
 * The transient ones (open, status, displayState, deletionState and created) take none. Required
 * attributes back non-null properties, and optional ones back the nullable owner, ideVersion and
 * deletionState.
 */
package fleet.plugins.space

import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.EnvDelayedDeletion
import circlet.rd.api.RdWorkspaceState

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import java.time.LocalDateTime

import kotlinx.serialization.builtins.serializer

/**
 * eid is the only constructor property, so the generated equals and hashCode use it alone: two
 * instances for one eid compare equal whatever their attribute values.
 */
data class WorkspaceEntity(override val eid: EID) : Entity {
  val name: String by NameAttr
  val id: String by IdAttr
  val templateId: String by TemplateIdAttr
  /**
   * Holds a suspend function value, which has no serializer, so its attribute is declared
   * transient.
   */
  val open: suspend (Long) -> Unit by OpenAttr
  val account: SpaceAccount by AccountAttr
  val status: RdWorkspaceState by StatusAttr
  val displayState: DevEnvironmentDisplayState by DisplayStateAttr
  val stateReason: String by StateReasonAttr
  val branch: String by BranchAttr
  val owner: WorkspaceUserProfile? by OwnerAttr
  val created: LocalDateTime by CreatedAttr
  val repoName: String by RepoNameAttr
  val externalId: String by ExternalIdAttr
  val ideVersion: String? by IdeVersionAttr
  val deletionState: EnvDelayedDeletion? by DeletionStateAttr

  /**
   * Passing the class and the constructor reference lets the entity type build WorkspaceEntity
   * instances from an EID.
   */
  companion object : EntityType<WorkspaceEntity>(WorkspaceEntity::class, ::WorkspaceEntity) {
    val NameAttr = requiredValue("name", String.serializer())
    /**
     * Indexed but not UNIQUE, unlike the profile id, so the attribute itself does not prevent two
     * workspaces from sharing an id value.
     */
    val IdAttr = requiredValue("id", String.serializer(), Indexing.INDEXED)
    val TemplateIdAttr = requiredValue("templateId", String.serializer())
    val OpenAttr = requiredTransient<suspend (Long) -> Unit>("open")
    /**
     * The reference to the owning SpaceAccount is required and carries the CASCADE_DELETE_BY flag.
     */
    val AccountAttr = requiredRef<SpaceAccount>("account", RefFlags.CASCADE_DELETE_BY)
    val StatusAttr = requiredTransient<RdWorkspaceState>("status")
    val DisplayStateAttr = requiredTransient<DevEnvironmentDisplayState>("displayState")
    val StateReasonAttr = requiredValue("stateReason", String.serializer())
    val BranchAttr = requiredValue("branch", String.serializer())
    /**
     * Optional reference, so owner reads as null when no profile is linked.
     */
    val OwnerAttr = optionalRef<WorkspaceUserProfile>("owner")
    val RepoNameAttr = requiredValue("repoName", String.serializer())
    val ExternalIdAttr = requiredValue("externalId", String.serializer())
    val IdeVersionAttr = optionalValue("ideVersion", String.serializer())
    val DeletionStateAttr = optionalTransient<EnvDelayedDeletion>("deletionState")
    val CreatedAttr = requiredTransient<LocalDateTime>("created")
    /**
     * These lower-camel aliases return the same attribute objects. The JvmName is needed because
     * the default JVM getter for nameAttr, getNameAttr, would clash with the getter of NameAttr.
     */
    @get:JvmName("getNameAttribute") val nameAttr get() = NameAttr
    @get:JvmName("getIdAttribute") val idAttr get() = IdAttr
    @get:JvmName("getTemplateIdAttribute") val templateIdAttr get() = TemplateIdAttr
    @get:JvmName("getOpenAttribute") val openAttr get() = OpenAttr
    @get:JvmName("getAccountAttribute") val accountAttr get() = AccountAttr
    @get:JvmName("getStatusAttribute") val statusAttr get() = StatusAttr
    @get:JvmName("getDisplayStateAttribute") val displayStateAttr get() = DisplayStateAttr
    @get:JvmName("getStateReasonAttribute") val stateReasonAttr get() = StateReasonAttr
    @get:JvmName("getBranchAttribute") val branchAttr get() = BranchAttr
    @get:JvmName("getOwnerAttribute") val ownerAttr get() = OwnerAttr
    @get:JvmName("getRepoNameAttribute") val repoNameAttr get() = RepoNameAttr
    @get:JvmName("getExternalIdAttribute") val externalIdAttr get() = ExternalIdAttr
    @get:JvmName("getIdeVersionAttribute") val ideVersionAttr get() = IdeVersionAttr
    @get:JvmName("getDeletionStateAttribute") val deletionStateAttr get() = DeletionStateAttr
    @get:JvmName("getCreatedAttribute") val createdAttr get() = CreatedAttr
  }
}
