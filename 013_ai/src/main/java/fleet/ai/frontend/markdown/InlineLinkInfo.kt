/*
 * Builds markdown links with custom schemes that point at workspace files, git commits or local
 * changes, and opens them again. The encode functions wrap a display name around a URI made from
 * the path components, the host id, the root and a parameter chosen by the link kind. navigate
 * reads such a URI back into a FileAddress through decodeFileAddress and urlParams, then picks its
 * target by scheme. Links without a custom scheme go to the window manager's URL opener instead.
 */
package fleet.ai.frontend.markdown

import fleet.api.Directory
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.Location
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.SourcePosition
import fleet.api.SourceRange
import fleet.api.getName
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.actions.getWindowManager
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.git.frontend.GitChangesTabLocation
import fleet.git.protocol.Oid
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import io.ktor.http.encodeURLParameter
import io.ktor.http.encodeURLPathPart
import java.net.URI
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.windowManagement.extensions.openUrl

data class InlineLinkInfo(
  val linkText: String,
  val linkDest: String,
  val linkTitle: String?,
) {

  companion object {
    private const val WorkspaceFileScheme = "fleet-file://"
    private const val WorkspaceCommitScheme = "fleet-commit://"
    private const val WorkspaceChangesScheme = "fleet-changes://"

    fun encodeToMarkdown(address: FileAddress, name: String = address.getName(), line: Long? = null): String =
      encodeToMarkdownImpl(address, name, line, Type.File)

    /**
     * SourcePosition and SourceRange pass their offset or range start as the line parameter. Any
     * location kind not listed gives null.
     */
    fun encodeToMarkdown(location: Location, line: Long? = null): String? =
      when (location) {
        is FileDescriptor.Address -> encodeToMarkdown(location.fileAddress, line = line)
        is SourcePosition -> encodeToMarkdown(location.file, location.offset)
        is SourceRange -> encodeToMarkdown(location.file, location.range.start)
        is Directory -> encodeToMarkdown(location.fileAddress)
        else -> null
      }

    /**
     * The display name is the first 8 characters of the oid, while the link keeps the full oid in
     * its commit parameter.
     */
    fun encodeToMarkdown(workTree: FileAddress, commit: Oid): String =
      encodeToMarkdownImpl(workTree, commit.oid.take(8), null, Type.Commit(commit.oid))

    fun encodeLocalChanges(workTree: FileAddress): String =
      encodeToMarkdownImpl(workTree, "Local Changes", null, Type.Changes)

    fun navigate(link: String, pluginScope: PluginScope, actionContext: ActionContext) {
      // If hostId or root is missing from the link, decoding gives null and nothing is opened.
      if (!isCustom(link)) return actionContext.getWindowManager().openUrl(link)
      val file = decodeFileAddress(link) ?: return

      when {
        link.startsWith(WorkspaceFileScheme) -> {
          val address = FileDescriptor.Address(file)
          // The line must parse as a Long and be at least 0. For example "line=-3" or "line=abc"
          // opens the file with no position.
          val params = when (val line = urlParams(link)["line"]?.toLongOrNull()) {
            null -> address.toNavigationParams()
            in 0L..Long.MAX_VALUE -> SourcePosition(address, line).toNavigationParams()
            else -> address.toNavigationParams()
          }

          // The window entity is looked up inside the launched coroutine, so it is read only when
          // the navigation runs.
          pluginScope.launch {
            val windowEntity = actionContext.getWindowEntity()
            navigate(params, ShowOpts(
              windowEntity = windowEntity,
              requestFocus = true,
              preview = false,
            ))
          }
        }
        link.startsWith(WorkspaceCommitScheme) -> {
          // A commit link without a commit parameter is dropped silently.
          val commit = urlParams(link)["commit"] ?: return
          pluginScope.launch(block = InlineLinkInfoCompanionNavigateClosure2(file, commit, actionContext))
        }
        link.startsWith(WorkspaceChangesScheme) -> {
          val changesTabLocation = GitChangesTabLocation.Repository(file)
          val showOpts = ShowOpts(
            window = actionContext.getWindowEntity(),
            // If the open an action was triggered from a querybox inside the window manager there
            // won't be an active window so we must open the window explicitly instead of just
            // activating the tab.
            bringWindowToFront = true,
          )
          pluginScope.launch(block = InlineLinkInfoCompanionNavigateClosure3(changesTabLocation, showOpts))
        }
      }
    }

    private fun encodeToMarkdownImpl(address: FileAddress, name: String, line: Long?, type: Type): String =
      "[$name](${encodeFileAddress(address, line, type)})"

    fun isCustom(tag: String) = listOf(
      WorkspaceFileScheme,
      WorkspaceCommitScheme,
      WorkspaceChangesScheme,
    ).any { tag.startsWith(it) }

    private fun encodeFileAddress(address: FileAddress, line: Long? = null, type: Type): String {
      // Each component is encoded on its own and then joined with "/".
      val path = address.path.components.joinToString("/") { it.encodeURLParameter() }
      val root = address.path.root.toString().encodeURLPathPart()
      val host = address.hostId.uid
      val linePart = if (line != null) "&line=$line" else ""
      return URI("${type.scheme}/$path?hostId=$host&root=$root$linePart&${type.param}").toString()
    }

    /**
     * Each kind supplies the scheme prefix and the last query pair of the link.
     */
    private sealed class Type(val scheme: String, val param: String) {
      data object File : Type("fleet-file://", "type=file")
      data class Commit(val commit: String) : Type("fleet-commit://", "commit=$commit")
      data object Changes : Type("fleet-changes://", "type=changes")
    }

    internal fun decodeFileAddress(encoded: String): FileAddress? {
      val params = urlParams(encoded)
      // Slashes at both ends are trimmed, so the split below gives no empty first or last
      // component.
      val pathString = URI(encoded).path.trim('/')
      val hostId = params["hostId"]?.let(UID::fromString) ?: return null
      // Only the exact string of Root.Unix maps to the Unix root. Any other value is taken as a
      // Windows root name.
      val root = params["root"]?.let { root -> if (root == Root.Unix.toString()) Root.Unix else Root.Windows(root) } ?: return null
      return FileAddress(HostId(hostId), ProtocolPath(root, pathString.split("/")))
    }

    /**
     * A link with no query gives an empty map. Pairs that do not split into exactly a key and a
     * value are dropped. If a key repeats, its last value wins, and values are used as they appear
     * in the query.
     */
    private fun urlParams(url: String): Map<String, String> = URI(url)
      .query
      ?.split("&")
      .orEmpty()
      .mapNotNull { queryParam -> queryParam.split("=").takeIf { it.size == 2 } }
      .associate { it[0] to it[1] }
  }
}
