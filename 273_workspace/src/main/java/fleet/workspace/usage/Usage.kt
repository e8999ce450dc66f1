package fleet.workspace.usage

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.user.UserEntity

/** Every user the workspace has seen, with when it was first and last seen and whether it is gone. */
fun usageInfo(): UsageInfo =
  UsageInfo(byEntityType(UserEntity::class).map { UserInfo(it.username, it.firstSeenUTC, it.lastSeenUTC, it.gone) })
