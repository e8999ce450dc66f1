package fleet.language.java

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugSessionEntity

/**
 * Reports whether the session's children sync is finished. Both a successful `Fetched` state and
 * any `FetchFailed` instance count as done.
 */
internal class AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x1(private val session: DebugSessionEntity): () -> Boolean {
  override fun invoke(): Boolean =
    session.childrenSyncState is ChildrenSyncState.FetchFailed || session.childrenSyncState == ChildrenSyncState.Fetched
}
