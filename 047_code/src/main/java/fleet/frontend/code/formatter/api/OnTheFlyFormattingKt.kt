/*
 * Creates an OnTheFlyFormatting entity with priority 0 and starts a worker that, for each
 * formatting request queue, debounces requests and asks the single implicit formatter service to
 * format that queue's editor document.
 */
@file:JvmName("OnTheFlyFormattingKt")

package fleet.frontend.code.formatter.api

import fleet.common.document.location
import fleet.common.topology.all
import fleet.frontend.editor.actions.TypingEventArgumentsProvider
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.protocol.code.formatter.ImplicitOnTheFlyFormatterApi
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.flow.debounce

fun ContributionScope.registerOnTheFlyFormattingExtensions(){
  new(OnTheFlyFormatting::class) { priority = 0 }
  worker("on the fly formatting worker") {
    // With debounce(1000L), requests arriving less than a second apart collapse into one, so only
    // the latest request in a burst is formatted.
    launchOnEachEntity(FormattingRequestQueueEntity) { queue ->
      queue.flow
        .debounce(1000L)
        .collect {
          // the service is looked up again for every request
          val formattingService =
            all(ImplicitOnTheFlyFormatterApi).singleOrNullOrThrow()
            ?: return@collect
          // If no service is found, or it exposes no api, the request is dropped.
          val api = formattingService.api
                    ?: return@collect
          api.formatDocument(queue.editor.document.location)
        }
    }
  }
}

private fun TypingEventArgumentsProvider.shouldRequestFormatting(): Boolean {
  // Typing ";" gives false and typing "x" gives true. A longer insertion, such as a paste,
  // requests formatting unless it is all whitespace.
  return if (typedText.length == 1) {
    // we request new formatting when a salient character is typed, namely all characters except for separators
    !",:; \r\n\t".contains(typedText)
  }
  else {
    !(typedText.isBlank())
  }
}
