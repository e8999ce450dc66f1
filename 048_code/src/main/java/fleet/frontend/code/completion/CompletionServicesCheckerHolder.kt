/*
 * Holds a CompletionServicesChecker implementation in a database entity, so code can look up the
 * checker through the database instead of receiving it directly.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class CompletionServicesCheckerHolder(override val eid: EID) : Entity {
  val checker: CompletionServicesChecker by checkerAttr

  companion object : EntityType<CompletionServicesCheckerHolder>(CompletionServicesCheckerHolder::class, ::CompletionServicesCheckerHolder) {
    val checkerAttr = requiredTransient<CompletionServicesChecker>("checker")
  }
}
