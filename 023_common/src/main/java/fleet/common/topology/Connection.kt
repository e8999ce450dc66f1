/*
 * Builders for shared client and provider connection entities, run inside a change scope and
 * filling in route and socket id, plus an optional presentable name for clients. A client
 * connection counts as active while its socket id is set.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.newShared
import fleet.util.UID

fun ChangeScope.ClientConnectionEntity(route: UID, socketId: UID, presentableName: String?): ClientConnectionEntity {
  return newShared(ClientConnectionEntity::class) {
    this.route = route
    this.socketId = socketId
    this.presentableName = presentableName
  }
}

fun ChangeScope.ProviderConnectionEntity(route: UID, socketId: UID): ProviderConnectionEntity {
  return newShared(ProviderConnectionEntity::class) {
    this.route = route
    this.socketId = socketId
  }
}

fun ClientConnectionEntity.isActive() = socketId != null
