/*
 * Registers the typing hook and a worker that watches each formatting queue entity. The worker
 * debounces the queue's flow and asks the one on-the-fly formatter service, if any, to format that
 * editor's document.
 */
@file:JvmName("OnTheFlyFormattingKt")

package fleet.frontend.code.formatter.api

import fleet.common.document.location
import fleet.common.topology.all
import fleet.frontend.editor.actions.EditorTypingHookEntity
import fleet.frontend.editor.actions.TypingEventArgumentsProvider
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi
import fleet.rpc.client.durable
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

@OptIn(FlowPreview::class)
internal fun ContributionScope.registerOnTheFlyFormattingExtensions() {
  new(EditorTypingHookEntity) {
    this[EditorTypingHookEntity.priorityAttr] = 0
    this[EditorTypingHookEntity.hookAttr] = OnTheFlyFormatting()
  }
  worker("on the fly formatting worker") {
    launchOnEachEntity(FormattingRequestQueueEntity) { queue ->
      durable {
        // Only a value followed by 1000 ms of quiet reaches collect, so five keystrokes 200 ms
        // apart yield one format call.
        queue.flow.debounce(1_000).collect {
          // at most one formatter service is expected
          val services = all(ImplicitOnTheFlyFormatterApi).toList()
          // With no service the call is skipped, and with two or more this throws.
          require(services.size <= 1) { "Collection contains more than one matching element: ${services[0]}, ${services[1]}" }
          services.firstOrNull()?.api?.formatDocument(queue.editor.document.location())
        }
      }
    }
  }
}

// Typing a separator or whitespace alone doesn't trigger formatting
internal fun TypingEventArgumentsProvider.shouldRequestFormatting(): Boolean {
  val typedText = this.typedText
  // A lone "," or "\n" returns false, and "  " fails isBlank, but ",x" requests formatting.
  if (typedText.length == 1) {
    if (",:; \r\n\t".contains(typedText))
      return false
  }
  else if (typedText.isBlank()) return false
  return true
}
