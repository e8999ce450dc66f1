/*
 * Runs a watcher, registered as a plugin worker, that follows the current user's focused editors
 * showing run configuration documents. It passes each such editor and its primary caret to a
 * collector, debounced so that quick changes settle first.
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
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.debounce
import kotlin.time.Duration.Companion.milliseconds

/**
 * Created on first access rather than when the file's class loads.
 */
internal val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * Nothing watches until this is called on a contribution scope.
 */
fun ContributionScope.startRunConfigWatcherCoroutine() {
  worker(::watchRunConfigsForCompletion)
}

/**
 * Emissions less than 200 ms apart collapse to the latest. The buffer then drops the oldest
 * pending value instead of suspending the query when the collector falls behind.
 */
private suspend fun watchRunConfigsForCompletion() {
  // focused editors of the current user showing a run config document, with their primary caret
  each(RunConfigDocumentEntity)
    .map { it.document }
    .lookup(DocumentRetainerEntity.documentAttr)
    .filter { editor -> editor is EditorEntity && editor.user == currentUser() && editor.focused }
    .map { editor ->
      editor as EditorEntity to editor.multiCaret.primaryCaret
    }
    .matchesFlow()
    .debounce(200.milliseconds)
    .buffer(onBufferOverflow = BufferOverflow.DROP_OLDEST)
    .collect(RunConfigAutoInvokeCompletionWatchRunConfigsForCompletionClosure5)
}
