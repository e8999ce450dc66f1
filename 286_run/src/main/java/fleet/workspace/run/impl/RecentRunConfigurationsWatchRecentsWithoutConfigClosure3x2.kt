package fleet.workspace.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot

// Matches a document-based config against the run task of a document-based snapshot by title and type.
internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x2(private val snapshot: RunConfigSnapshot) : (DocumentBasedRunConfigEntity) -> Boolean {
  override fun invoke(config: DocumentBasedRunConfigEntity): Boolean {
    // The snapshot is cast on every call, so this throws unless it is DocumentBased. The title is
    // compared to the config name, not to another title.
    return config.name == (snapshot as RunConfigSnapshot.DocumentBased).runTask.title && config.type == snapshot.runTask.type
  }
}
