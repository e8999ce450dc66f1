/*
 * Creates or reuses the user entity for a user id and stamps its name, seen times and gone flag.
 * It also links the current user as host user in the shared partition and keeps the stored name in
 * step with the user name setting.
 */
package fleet.frontend.user

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.CreateEntity
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.generateSeed
import com.jetbrains.rhizomedb.mutate
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.api.UserId
import fleet.common.settings.querySettingsKey
import fleet.common.user.UserEntity
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.kernel.uidAttribute
import fleet.rpc.client.ClientId
import java.time.Instant

fun createUserEntity(userId: UserId, clientId: ClientId, entityEID: EID, userName: String): UserEntity {
  // If the user already exists, initUser rewrites its name, timestamps and gone flag before the
  // EID check, so a clash throws after the existing entity was changed.
  entity(UserEntity.userIdAttr, userId)?.initUser(userName)?.let { usr ->
    if (usr.eid != entityEID) {
      throw IllegalArgumentException("user ids have clashed! $userId")
    }
    return usr // Short-cut if this user already exists.
  }

  DbContext.threadBound.ensureMutable {
    // The entity is created first with the caller's EID and uid, so the lookup below finds it.
    mutate(CreateEntity(entityEID, UserEntity.eid, listOf(uidAttribute() to userId.uid), generateSeed()))
  }
  val entity = entity(entityEID) as UserEntity
  return requireChangeScope {
    entity[UserEntity.userIdAttr] = userId
    entity[UserEntity.clientIdAttr] = clientId
    entity.initUser(userName)
  }
}

private fun UserEntity.initUser(userName: String): UserEntity {
  // One clock reading serves both times, so first and last seen are equal on every call, even for
  // a returning user.
  val t = Instant.now().toEpochMilli()
  val user = this
  requireChangeScope {
    user[UserEntity.usernameAttr] = userName
    user[UserEntity.firstSeenUTCAttr] = t
    user[UserEntity.lastSeenUTCAttr] = t
    user[UserEntity.goneAttr] = false
  }
  return user
}

fun userNameFromSettingsOrDefault(): String {
  val fromSettings = querySettingsKey(FleetFrontendSettingsKeys.userName)
  // A setting that is empty or only whitespace falls back to the JVM user.name property.
  return fromSettings.ifBlank { System.getProperty("user.name") }
}

fun ChangeScope.initHostUser() {
  val user = currentUser()
  shared {
    new(HostUserEntity) { it.set(HostUserEntity.UserAttr, user) }
  }
}

/**
 * Updates the user entity's name whenever the user name setting changes.
 * This function must be launched in a separate coroutine.
 */
suspend fun updateUserEntityFromSettings(userId: UserId) {
  val user = entity(UserEntity.userIdAttr, userId) ?: throw IllegalArgumentException("User $userId not found")
  // The query re-runs when the setting changes, and each new name is written in its own shared
  // change.
  query { userNameFromSettingsOrDefault() }.collect { userName ->
    change {
      shared {
        // Skips the write if the user entity was removed after the lookup above.
        if (exists(user)) {
          user[UserEntity.usernameAttr] = userName
        }
      }
    }
  }
}
