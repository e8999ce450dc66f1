/*
 * A database change that syncs templates. It first removes the template entities whose ids are
 * listed in deleted, then applies each new configuration for account through templateChange.
 */
package fleet.plugins.space

import circlet.rd.api.spaceport.RdDevConfiguration
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

class SpaceWorkspaceServiceWatchTemplatesClosure2x1(private val deleted: List<String>,
                                                    private val newTemplates: List<RdDevConfiguration>,
                                                    private val account: SpaceAccount) : (ChangeScope) -> Unit {
  override fun invoke(c: ChangeScope) {
    // An id with no matching entity gives null and is skipped.
    deleted.forEach {
      (entityOnNonUniqueAttribute(TemplateEntity.idAttr, it) as TemplateEntity?)?.let(c::delete)
    }
    // Runs after all deletions within the same change.
    newTemplates.forEach {
      c.templateChange(it, account)
    }
  }
}
