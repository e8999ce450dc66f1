/*
 * Declares a database entity type for SSH agent forwarding settings, with a required flag and an
 * optional string override. Each is stored as a typed attribute and read through a delegated
 * property.
 */
package fleet.frontend.run.api.ssh

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

internal data class ForwardSshAgentConfigEntity(override val eid: EID) : Entity {
  companion object : EntityType<ForwardSshAgentConfigEntity>(ForwardSshAgentConfigEntity::class, ::ForwardSshAgentConfigEntity) {
    val ShouldForwardAgentAttr =
      requiredValue("shouldForwardAgent", Boolean.serializer())
    val OverrideSshAuthSockAttr =
      optionalValue("overrideSshAuthSock", String.serializer())
  }

  val shouldForwardAgent: Boolean by ShouldForwardAgentAttr
  /**
   * Null when no override value was stored, since the attribute is optional.
   */
  val overrideSshAuthSock: String? by OverrideSshAuthSockAttr
}
