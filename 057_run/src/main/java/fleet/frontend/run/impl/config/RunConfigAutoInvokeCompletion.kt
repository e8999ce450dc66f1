/*
 * Watches run config documents and passes each focused editor of the current user, with its
 * primary caret, on to a completion check. startRunConfigWatcherCoroutine registers a worker in
 * the contribution scope. watchRunConfigsForCompletion starts from every RunConfigDocumentEntity
 * and looks up the retainers of its document. It turns the matches into a flow, debounces and
 * buffers them, and collects each pair.
 */
package fleet.frontend.run.impl.config

import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.EditorEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.lookup
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.util.logging.KLogger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.debounce
import kotlin.time.Duration.Companion.milliseconds

/**
 * Created on first use and shared with the completion check in this package.
 */
internal val logger: KLogger by lazy(RunConfigAutoInvokeCompletionLoggerClosure2)

fun ContributionScope.startRunConfigWatcherCoroutine() {
  worker(RunConfigAutoInvokeCompletionStartRunConfigWatcherCoroutineClosure)
}

internal suspend fun watchRunConfigsForCompletion(): Unit {
  // Only retainers that are editors of the current user and have focus pass the filter, and the
  // primary caret is read for each match.
  each(RunConfigDocumentEntity)
    .map(RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure2)
    .lookup(DocumentRetainerEntity::document)
    .filter { retainer ->
      retainer is EditorEntity && retainer.user == currentUser() && retainer.focused
    }
    .map { it as EditorEntity to it.multiCaret.primaryCaret }
    .matchesFlow()
                                      .debounce(200.milliseconds) // the check should only be done, when the user stopped typing
                                      .buffer(onBufferOverflow = BufferOverflow.DROP_OLDEST) // if not finished, drop old requests
                                      .collect(RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure6)
}
