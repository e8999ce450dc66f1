package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 *     Entity which holds
 *     * the callback for the credentials (transient)
 *     * an error message
 *     * a flag indicating that we are currently processing the credentials
 */
data class GithubTokenDialogDataEntity(override val eid: EID) : Entity {
  val credentialsCallback: CredentialsCallback by CredentialsCallbackAttr

  val errorMessage: String? by ErrorMessageAttr

  val validationInProgress: Boolean by ValidationInProgressAttr

  /**
   * Type object for this entity; each attribute below is declared once here and read through the
   * property delegates above.
   */
  companion object : EntityType<GithubTokenDialogDataEntity>(GithubTokenDialogDataEntity::class, ::GithubTokenDialogDataEntity) {
    /**
     * Transient, so the callback is held in memory and never serialized, unlike the two
     * serializer-backed attributes below.
     */
    val CredentialsCallbackAttr = requiredTransient<CredentialsCallback>("credentialsCallback")
    /**
     * Optional, so null means no error is shown.
     */
    val ErrorMessageAttr = optionalValue("errorMessage", String.serializer())
    val ValidationInProgressAttr = requiredValue("validationInProgress", Boolean.serializer())
  }
}
