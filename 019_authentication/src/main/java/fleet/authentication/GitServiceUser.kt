/*
 * Declares a durable entity pairing a git username with a service hostname, both required and
 * writable through the var delegates.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class GitServiceUser(override val eid: EID) : Entity {
  var gitUsername: String by GitUsernameAttr
  var serviceHostname: String by ServiceHostnameAttr

  companion object : DurableEntityType<GitServiceUser>(GitServiceUser::class, ::GitServiceUser) {
    val GitUsernameAttr = requiredValue("gitUsername", String.serializer())
    /**
     * The hostname is indexed UNIQUE but the username is not, so one username may be stored under
     * several hosts.
     */
    val ServiceHostnameAttr = requiredValue("serviceHostname", String.serializer(), Indexing.UNIQUE)
  }
}
