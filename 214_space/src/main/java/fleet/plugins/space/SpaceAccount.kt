/*
 * Defines the database entity for an account and a helper that returns its API service. The
 * companion object declares the typed attributes, and the instance properties delegate to them, so
 * each read resolves through the entity's eid.
 */
package fleet.plugins.space

import circlet.platform.client.ApiService
import circlet.workspaces.WorkspaceManager
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class SpaceAccount(override val eid: Int) : Entity {
  /**
   * The companion serves as both the entity type and the holder of its attributes.
   */
  companion object : EntityType<SpaceAccount>(SpaceAccount::class, ::SpaceAccount) {

    val displayNameAttr = requiredValue("displayName", String.serializer())
    /**
     * Declared with INDEXED indexing, unlike displayName. spaceInstanceAttr returns this same
     * attribute rather than defining a second one.
     */
    val serverUrlAttr: Required<String> = requiredValue("serverUrl", String.serializer(), Indexing.INDEXED)
    val profileIdAttr: Required<String> = requiredValue("profileId", String.serializer(), Indexing.UNIQUE)

    /**
     * Declared with requiredTransient and no serializer, unlike the other attributes.
     */
    val workspaceManagerAttr: Required<WorkspaceManager> = requiredTransient("workspaceManager")
    /**
     * Workspaces and templates each have their own required loaded flag.
     */
    val workspacesLoadedAttr: Required<Boolean> = requiredValue("workspacesLoaded", Boolean.serializer())
    val templatesLoadedAttr: Required<Boolean> = requiredValue("templatesLoaded", Boolean.serializer())

    /** The server instance of the account, as a remote workspace names it: the account's server URL. */
    val spaceInstanceAttr: Required<String> get() = serverUrlAttr
  }

  val displayName: String by displayNameAttr
  val serverUrl: String by serverUrlAttr
  val profileId: String by profileIdAttr

  val workspaceManager: WorkspaceManager by workspaceManagerAttr
  val workspacesLoaded: Boolean by workspacesLoadedAttr
  val templatesLoaded: Boolean by templatesLoadedAttr
}

/** The API of the account's signed-in client, called on the account. */
fun api(account: SpaceAccount): ApiService = account.api()
