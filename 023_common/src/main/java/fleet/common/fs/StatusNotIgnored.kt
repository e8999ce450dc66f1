/*
 * Predicate that is true only while the status entity exists and its status is not Ignored.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootStatus

private class StatusNotIgnored(private val statusEntity: SharedProjectRootStatusEntity) : () -> Boolean {
    override fun invoke(): Boolean {
        // Existence is checked first, so the status is read only when the entity exists.
        return statusEntity.exists() && statusEntity.status != ProjectRootStatus.Ignored
    }
}
