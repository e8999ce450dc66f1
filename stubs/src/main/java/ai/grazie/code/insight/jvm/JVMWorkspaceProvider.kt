// Stand-in for the AI platform's workspace provider over java.io.File roots.
package ai.grazie.code.insight.jvm

import ai.grazie.code.insight.model.WorkspaceProvider
import java.io.File

/** The workspace is the given roots, less directories whose name matches [dirsToIgnore]. */
class JVMWorkspaceProvider(private val roots: Set<File>, private val dirsToIgnore: Regex? = null) : WorkspaceProvider<File> {
  override suspend fun findWorkspaceRoot(path: File): File? {
    val absolute = path.absoluteFile
    val root = roots.firstOrNull { absolute.startsWith(it.absoluteFile) } ?: return null
    if (dirsToIgnore != null) {
      var dir: File? = if (absolute.isDirectory) absolute else absolute.parentFile
      while (dir != null && dir != root.absoluteFile) {
        if (dirsToIgnore.matches(dir.name)) return null
        dir = dir.parentFile
      }
    }
    return root
  }
}
