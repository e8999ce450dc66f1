/*
 * Stores the JBA authentication state as a database entity with three attributes: an optional user
 * reference, an optional log-in progress reference and a required recovery flag. Code in this
 * package reads and writes them through the delegated properties, and the public status property
 * combines the three into one JbaAuthenticationStatus value.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import fleet.common.SimpleProgressProvider
import kotlinx.serialization.builtins.serializer

@Version("1")
data class JbaAuthenticationStatusEntity(override val eid: Int) : Entity {
  companion object : EntityType<JbaAuthenticationStatusEntity>(JbaAuthenticationStatusEntity::class, JbaAuthenticationStatusEntityCompanionClosure) {
    internal var userAttr = optionalRef<JbaUser>("user")

    internal var logInProgressAttr = optionalRef<SimpleProgressProvider>("logInProgress")

    /**
     * The default of false means a new entity reports RecoveryInProgress until this flag is set to
     * true.
     */
    internal var triedToRecoverAttr = requiredValue("triedToRecover", Boolean.serializer()) { false }
  }

  internal var user by userAttr
  internal var triedToRecover by triedToRecoverAttr
  internal var logInProgress by logInProgressAttr

  val status: JbaAuthenticationStatus
    get() {
      val triedToRecover = getRequired(triedToRecoverAttr)
      val logInProgress = getOptional(logInProgressAttr)
      val user = getOptional(userAttr)
      // The branch order sets the priority. For example, if triedToRecover is true and both a
      // progress provider and a user are present, the result is LogInInProgress, not
      // Authenticated. The user is reported only when no log-in is in progress.
      return when {
        !triedToRecover -> JbaAuthenticationStatus.RecoveryInProgress
        logInProgress != null -> JbaAuthenticationStatus.LogInInProgress(logInProgress)
        user != null -> JbaAuthenticationStatus.Authenticated(user)
        else -> JbaAuthenticationStatus.NoAuthentication
      }
    }
}
