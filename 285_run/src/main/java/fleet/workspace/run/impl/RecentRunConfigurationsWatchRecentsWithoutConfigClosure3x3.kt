/*
 * Tests whether a document-based run config has the same title and type as the captured snapshot's
 * run task.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x3(private val snapshot: RunConfigSnapshot) : (DocumentBasedRunConfigEntity) -> Boolean {
    override fun invoke(it: DocumentBasedRunConfigEntity): Boolean {
        // The cast fails unless the snapshot is the DocumentBased variant.
        return it.name == (snapshot as RunConfigSnapshot.DocumentBased).runTask.title && it.type == snapshot.runTask.type
    }
}
