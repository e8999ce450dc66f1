/*
 * Decides whether an action owner string may appear in usage statistics. Blank owners and the
 * literal "3rd party" pass at once. Any other owner must appear in a set gathered from every
 * ActionOwnersProviderEntity whose origin passes isFromAllowedPlugin. validate maps the boolean
 * onto ACCEPTED or REJECTED.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.cachedQuery
import fleet.common.fus.validation.isFromAllowedPlugin
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule

object ActionOwnerValidator : ValidationRule {
  const val RULE_ID: String = "fleet.actions.owners"

  override fun validate(data: String, context: EventContext): ValidationResult {
    return if (isSafeToReport(data)) ValidationResult.ACCEPTED else ValidationResult.REJECTED
  }

  /** Accepts owners declared by providers coming from allowed plugins. */
  fun isSafeToReport(owner: String): Boolean {
    if (owner == "3rd party" || owner.isBlank()) {
      // automatically accept all unattached (3rd party) actions
      // automatically accept empty owners
      return true
    }

    // The match is exact and case-sensitive against the strings the providers return. An owner
    // that no allowed provider lists is rejected.
    return cachedQuery(AllowedActionOwnerCachedQuery).contains(owner)
  }

  private object AllowedActionOwnerCachedQuery : CachedQuery<Set<String>> {
    override fun DbContext<Q>.query(): Set<String> {
      return ActionOwnersProviderEntity.all()
        .filter { ValidationRule.isFromAllowedPlugin(it) }
        .flatMapTo(mutableSetOf(), { it.ownersProvider() })
    }
  }
}
