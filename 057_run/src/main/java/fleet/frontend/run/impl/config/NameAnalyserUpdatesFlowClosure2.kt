/*
 * Finds an enabled run configuration by name. It looks up the group entities whose groupName
 * matches and returns the first config named value that is enabled, or null if no group has one.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.lookup
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.frontend.run.api.isEnabled

internal class NameAnalyserUpdatesFlowClosure2(val groupName: String, val value: String) :
    Function0<DocumentBasedRunConfigEntity?> {
    override fun invoke(): DocumentBasedRunConfigEntity? =
        groupName.lookup(DocumentBasedRunConfigGroupEntity::groupName)
            .firstNotNullOfOrNull { group -> group.configs().firstOrNull { it.name == value && it.isEnabled() } }
}
