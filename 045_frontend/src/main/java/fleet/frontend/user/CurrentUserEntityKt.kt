/*
 * Returns the user held by the single CurrentUserEntity, first bumping its probe inside a change
 * scope when the thread-bound database context is mutable. currentUserIsHost answers false when no
 * current user exists, and isHost tests whether any HostUserEntity refers to the user.
 */
@file:JvmName("CurrentUserEntityKt")

package fleet.frontend.user

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Mut
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.common.user.UserEntity

private fun CurrentUserEntity.checkNotSharedScope(): CurrentUserEntity {
  // inside a mutable context, increment the probe so the read is recorded as a change
  if (DbContext.threadBound.impl is Mut) {
    requireChangeScope {
      this@checkNotSharedScope[CurrentUserEntity.ProbeAttr] = this@checkNotSharedScope.probe + 1
    }
  }
  return this
}

fun currentUser(): UserEntity = CurrentUserEntity.single().checkNotSharedScope().user
/**
 * Yields null when there is not exactly one CurrentUserEntity, so currentUserIsHost stays false
 * rather than failing.
 */
fun currentUserOrNull(): UserEntity? = CurrentUserEntity.all().singleOrNull()?.checkNotSharedScope()?.user
fun currentUserIsHost(): Boolean = currentUserOrNull()?.isHost() ?: false

fun UserEntity.isHost(): Boolean = entities(HostUserEntity.UserAttr, this).isNotEmpty()
