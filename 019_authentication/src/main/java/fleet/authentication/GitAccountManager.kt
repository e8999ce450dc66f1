/*
 * Keeps a database entity holding known git users grouped under string keys. instance() returns
 * the first existing entity, or calls initialize() to load saved users and create one inside a
 * change transaction.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.kernel.change

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

data class GitAccountManager(override val eid: EID) : Entity {
  val globalUsers: Map<String, List<GitKnownUser>> by GlobalUsersAttr

  companion object : EntityType<GitAccountManager>(GitAccountManager::class, ::GitAccountManager) {
    val GlobalUsersAttr = requiredValue("globalUsers", MapSerializer(String.serializer(), ListSerializer(GitKnownUser.serializer())))

    suspend fun instance(): GitAccountManager {
      return all().firstOrNull() ?: run {
        initialize()
      }
    }

    private suspend fun initialize(): GitAccountManager {
      // A null load result becomes an empty map, so the required attribute is always set at
      // creation.
      val globalUsers = loadKnownGitUsers() ?: mutableMapOf()
      // The block's value is the new entity, which change hands back to instance().
      return change {
        GitAccountManager.new {
          it[GlobalUsersAttr] = globalUsers
        }
      }
    }
  }
}
