/*
 * Registers a worker that runs two concurrent subscriptions, both built on observe, which walks
 * every ComposePreviewRenderSession and calls a block with the session, its shared project root,
 * the preview service and the preview target. One block subscribes to preview updates for the
 * session's target; the other launches a separate coroutine per session for state updates.
 * writeState stores a CombinedPreviewState for a session inside a change transaction.
 */
package fleet.mercury.workspace.compose.preview

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.queryNotNull
import fleet.kernel.shared
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.protocol.MercuryAndroidPreviewApi
import fleet.mercury.protocol.compose.preview.CombinedPreviewState
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ContributionScope.composePreviewWorkspaceProxy() {
  worker("Compose Preview Workspace Proxy") {
    // Both subscriptions are sibling coroutines in the worker's scope, so while one is suspended
    // collecting, the other keeps running.
    launch { subscribeForPreviews() }
    launch { subscribeForPreviewStateUpdates() }
  }
}

/**
 * Created lazily on first use, and keyed to the render session class rather than to this file.
 */
internal val logger: KLogger by lazy { KLoggers.logger(ComposePreviewRenderSession::class) }

private suspend fun subscribeForPreviews() = observe { composePreviewRenderSession, root, service, targetForPreview ->
  logger.debug { "subscribe for preview updates for ${composePreviewRenderSession.uid}" }
  // The request is keyed by project root id and session uid, and names the target by file path and
  // fully qualified name.
  service.subscribeForPreview(root.id, composePreviewRenderSession.uid, targetForPreview.filePath, targetForPreview.fqName)
    .collect(ComposePreviewWorkspaceProxySubscribeForPreviewsClosure2x2)
}

private suspend fun subscribeForPreviewStateUpdates() = observe { composePreviewRenderSession, projectRootEntity, service, _ ->
  launch(block = ComposePreviewWorkspaceProxySubscribeForPreviewStateUpdatesClosure2x1(service, projectRootEntity, composePreviewRenderSession))
}

// Runs the block for every render session once its shared project root is available.
internal suspend fun observe(block: suspend CoroutineScope.(ComposePreviewRenderSession, SharedProjectRootEntity, MercuryAndroidPreviewApi, ComposePreviewTargetInfo) -> Unit) {
  each(ComposePreviewRenderSession).collect { composePreviewRenderSession ->
    val flow = queryNotNull {
      composePreviewRenderSession.sharedProjectRootEntity
    }
    // The session and the block are captured in a closure, which receives each root value from the
    // query flow.
    flow.collectLatest(ComposePreviewWorkspaceProxyObserveClosure2x2(composePreviewRenderSession, block))
  }
}

internal suspend fun ComposePreviewRenderSession.writeState(state: CombinedPreviewState) {
  // The shared block runs inside this change, given this session and the new state.
  change {
    shared(ComposePreviewWorkspaceProxyWriteStateClosure2x1(this@writeState, state))
  }
}
