package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localPluginScope
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.ui.components.TextInputModel
import elnovia.ui.events.HandlerScope
import kotlinx.coroutines.launch

/**
 * The Enter handler of the folder input of a text search: the input's own Enter handler runs first, then the typed
 * folder is resolved (an absolute path on the host of a workspace root, else relative to the root whose folder name
 * it starts with) and, when it resolves, handed to [confirmFileDialog]. A blank or
 * unresolvable folder is left to the search as it is.
 */
@Composable
internal fun ElnoviaContext.onPathChanged(path: TextInputModel,
                                          confirmFileDialog: suspend (FileAddress) -> Unit): HandlerScope.(String) -> Unit {
  val pluginScope = localPluginScope.current
  val inputOnConfirm = path.onConfirm
  return { text ->
    inputOnConfirm?.invoke(this, text)
    val typed = text.ifBlank { path.state.readNonReactive().content }.trim()
    resolveFolder(typed)?.let { folder ->
      pluginScope.launch { confirmFileDialog(folder) }
    }
  }
}

private fun resolveFolder(typed: String): FileAddress? {
  if (typed.isEmpty()) return null
  val roots = SharedWorkspaceRootEntity.all().map { it.dirAddress }
  roots.firstOrNull { root -> ProtocolPath.isAbsolutePath(typed, root.path.os) }?.let { root ->
    return ProtocolPath.ofOrNull(typed, root.path.os)?.let { FileAddress(root.hostId, it) }
  }
  return when {
    roots.size == 1 -> roots.single().resolveChild(typed)
    else -> {
      val segments = typed.split('/', limit = 2)
      val root = roots.firstOrNull { it.path.endsWith(segments.first()) } ?: return null
      segments.getOrNull(1)?.takeIf { it.isNotBlank() }?.let { root.resolveChild(it) } ?: root
    }
  }
}
