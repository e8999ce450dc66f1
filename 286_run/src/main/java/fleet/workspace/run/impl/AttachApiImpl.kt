package fleet.workspace.run.impl

import fleet.common.run.api.AttachApi
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.byUidOrNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Serves attach requests from clients: the output of the entity with the given uid is streamed by
 * the first registered [OutputAttacher] that accepts it, tried in order of descending priority.
 */
class AttachApiImpl(private val pluginScope: PluginScope) : AttachApi {
  override suspend fun attach(entityWithOutput: UID, stdin: Flow<StdinCommand>, lastTimestamp: Long): Flow<List<TerminalCommand>> {
    val entity = waitForNotNull { byUidOrNull(entityWithOutput) as? EntityWithOutput }
    val attachers = OutputAttacherEntity.all().sortedByDescending { it.priority }
    for (attacherEntity in attachers) {
      val output = attacherEntity.attacher.attach(entity, stdin, lastTimestamp)
      if (output != null) {
        return output
      }
    }
    return emptyFlow()
  }
}
