/*
 * Finds a workspace's private key through its linked WorkspacePrivateKey entity, giving null when
 * none is linked.
 */
@file:JvmName("WorkspacePrivateKeyKt")

package fleet.workspace.auth

import com.jetbrains.rhizomedb.entity

import fleet.common.WorkspaceEntity
import fleet.rpc.relay.jwt.PrivateKey

val WorkspaceEntity.privateKey: PrivateKey?
  get() {
    return WorkspacePrivateKey.workspaceAttr.entity(this)?.privateKey
  }
