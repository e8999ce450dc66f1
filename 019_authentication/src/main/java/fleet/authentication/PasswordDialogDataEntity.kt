/*
 * Stores what a password dialog needs as a database entity: a required header, optional text and
 * login, a flag for accepting an empty password, and the callback that receives the credentials.
 * Unlike the other attributes, the callback is declared transient and has no serializer.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class PasswordDialogDataEntity(override val eid: Int) : Entity {
  companion object : EntityType<PasswordDialogDataEntity>(PasswordDialogDataEntity::class, ::PasswordDialogDataEntity) {
    val HeaderAttr = requiredValue("header", String.serializer())
    /**
     * Text and login are optional, so their properties read null when unset.
     */
    val TextAttr = optionalValue("text", String.serializer())
    val LoginAttr = optionalValue("login", String.serializer())
    val CredentialsCallbackAttr = requiredTransient<CredentialsCallback>("credentialsCallback")
    val AllowEmptyPasswordAttr = requiredValue("allowEmptyPassword", Boolean.serializer())
  }

  val header: String by HeaderAttr
  val text: String? by TextAttr
  val login: String? by LoginAttr
  val credentialsCallback: CredentialsCallback by CredentialsCallbackAttr
  val allowEmptyPassword: Boolean by AllowEmptyPasswordAttr
}
