/*
 * Rhizome entity that records, by its sshAuthSock string, an agent socket that already has local
 * keys added. The companion defines the required, indexed attribute behind the property.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

/**
 * Marks an ssh auth sock to which the local keys have been added.
 */
internal data class SshAgentLocalKeysAddedEntity(override val eid: EID) : Entity {
  val sshAuthSock: String by SshAuthSockAttr

  companion object : EntityType<SshAgentLocalKeysAddedEntity>(SshAgentLocalKeysAddedEntity::class, ::SshAgentLocalKeysAddedEntity) {
    val SshAuthSockAttr = requiredValue("sshAuthSock", String.serializer(), Indexing.INDEXED)
    /**
     * Also exposes the attribute through a JVM getter named sshAuthSockAttr.
     */
    @get:JvmName("sshAuthSockAttr") val sshAuthSockAttr get() = SshAuthSockAttr
  }
}
