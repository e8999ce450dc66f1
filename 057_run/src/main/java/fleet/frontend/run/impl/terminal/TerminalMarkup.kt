/*
 * A worker drains a channel of parsing tasks one by one, asks a fresh processor list for markup on
 * each line of the task's inclusive range, and completes that line's deferred with click-enabled
 * markup. The contribution function registers two processors, a worker reacting to each
 * stack-trace entity, and actions to analyze a stack trace or follow a link. The worker and the
 * follow-link action share one name.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.notifications.exceptions.WithStackTraceEntity
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import fleet.frontend.run.api.terminal.terminalMarkupProcessor
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

suspend fun terminalMarkupWorker(tasks: ReceiveChannel<ParsingTask>, outputHolderEntity: EntityWithOutput?, producersFactory: () -> List<TerminalMarkupProcessor>) {
  // Tasks are handled strictly in order, and the factory runs once per task, so each task sees the
  // processor list that is current when it starts.
  tasks.consumeEach { task ->
    val producers = producersFactory()
    // completes each line's deferred with the markup of all producers
    for (i in 0..(task.toLine - task.fromLine).toInt()) {
      val line = task.lines[task.fromLine + i]
      val deferred = task.results[i]
      // Each click is sent back to the producer that made the markup, along with that markup's
      // text range.
      val result = producers.flatMap { producer ->
        producer.produceMarkupForLine(line, outputHolderEntity).map { markup ->
          TerminalMarkup(markup, onClick = { point, renderer -> producer.onClick(renderer, point, markup.textRange, outputHolderEntity) })
        }
      }
      deferred.complete(result)
    }
  }
}

fun ContributionScope.commonTerminalMarkupProducers(pluginScope: PluginScope) {
  terminalMarkupProcessor(TerminalMarkupCommonTerminalMarkupProducersClosure)
  terminalMarkupProcessor(TerminalMarkupCommonTerminalMarkupProducersClosure2)
  val stacktraceName = "Stacktrace"
  worker("launch on each stacktrace") {
    launchOnEachEntity(WithStackTraceEntity, TerminalMarkupCommonTerminalMarkupProducersClosure3x1(stacktraceName))
  }
  actions(
    buildAction(
      ActionId("run/analyze-stack-trace"),
      "Analyze Stacktrace",
    ) {
      val window = required(FleetDataKeys.Window)
      val windowLayout = required(FleetDataKeys.windowLayout)
      callback(TerminalMarkupCommonTerminalMarkupProducersClosure4x1(this@commonTerminalMarkupProducers, window, windowLayout))
    },
    buildAction(
      ActionId("run/follow-hyperlink"),
      "Follow Link",
    ) {
      shortcut(CommonTrigger.FollowHyperLink)
      val editorEntity = required(FleetDataKeys.EditorEntity)
      val editorModel = required(CommonDataKeys.EditorModel)
      val targetOffset = required(CommonDataKeys.TargetOffset)
      dynamic(TerminalMarkupCommonTerminalMarkupProducersClosure5x1(editorEntity, targetOffset, editorModel, pluginScope, stacktraceName))
    }
  )
}
