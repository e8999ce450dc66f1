/*
 * Passes the context, the Long/postline pairs and the editor metadata map straight to
 * daemonPostline, inside one scope pair. The object holds no state, so its single instance serves
 * every call.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.editor.EditorData

internal object DaemonPostlinesDaemonPostlineExtClosure :
  @Composable (ElnoviaContext, List<Pair<Long, DaemonDiagnosticsPostline>>, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(
    context: ElnoviaContext,
    postlines: List<Pair<Long, DaemonDiagnosticsPostline>>,
    meta: BoundedOpenMap<EditorData, Any>,
  ) {
    Runtime.enterScope(context, 244)
    context.daemonPostline(postlines, meta)
    Runtime.exitScope(context)
  }
}
