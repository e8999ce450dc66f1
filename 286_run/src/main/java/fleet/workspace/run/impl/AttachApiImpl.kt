package fleet.workspace.run.impl

import fleet.common.run.api.AttachApi
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.util.UID
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves attach requests from clients: the output of the entity with the given uid is streamed by
 * the first registered [OutputAttacher] that accepts it, tried in order of descending priority.
 * A sequential run node has no output of its own: the outputs of its nodes are streamed, each node
 * attached as it comes, in their order, all of them reading the one [stdin] (a node that is itself sequential, as a
 * configuration run as a dependency is, the same way). An entity's output is sent from its terminal's last Clear on (the
 * owner's clearTimestamp, the time of the last screen its view showed), so a view attached anew shows no cleared lines.
 * The shell's clear writes no clearTimestamp: a screen marked cleared that a view is sent (the first one since history
 * came; the display marks those after it too until history comes again) keeps the time of the screen sent before it
 * in [clearedFrom], and output is sent from there on as well.
 */
class AttachApiImpl(private val pluginScope: PluginScope) : AttachApi {
  private val clearedFrom = ConcurrentHashMap<UID, Long>()

  override suspend fun attach(entityWithOutput: UID, stdin: Flow<StdinCommand>, lastTimestamp: Long): Flow<List<TerminalCommand>> {
    val entity = waitForNotNull { byUidOrNull(entityWithOutput) as? EntityWithOutput }
    if (entity !is SequentialRunNodeEntity) return attach(entity, stdin, lastTimestamp)
    // the nodes are followed in the database of this call, whoever collects the flow
    val context = currentCoroutineContext().minusKey(Job)
    return channelFlow {
      val input = Channel<StdinCommand>()
      launch(block = AttachApiImplReceiveAsFlowStdinClosure2(input, stdin))
      channelFlow(AttachApiImplAttachClosure4(entity)).collect { node ->
        launch { attach(node.deprecatedUid(), input.receiveAsFlow(), lastTimestamp).collect { send(it) } }
      }
    }.flowOn(context)
  }

  private suspend fun attach(entity: EntityWithOutput, stdin: Flow<StdinCommand>, lastTimestamp: Long): Flow<List<TerminalCommand>> {
    val attachers = OutputAttacherEntity.all().sortedByDescending { it.priority }
    val from = maxOf(lastTimestamp, com.jetbrains.rhizomedb.entity(TerminalOwnerEntity.terminalAttr, entity)?.clearTimestamp ?: 0L, clearedFrom[entity.deprecatedUid()] ?: 0L)
    for (attacherEntity in attachers) {
      val output = attacherEntity.attacher.attach(entity, stdin, from)
      if (output != null) {
        var shown = from
        var historySent = true
        return output.onEach { commands ->
          for (command in commands) {
            if (command is TerminalCommand.AppendHistory) historySent = true
            if (command !is TerminalCommand.UpdateScreen) continue
            if (command.screen.clear && historySent) {
              clearedFrom.merge(entity.deprecatedUid(), shown, ::maxOf)
              historySent = false
            }
            shown = command.timestamp
          }
        }
      }
    }
    return emptyFlow()
  }
}
