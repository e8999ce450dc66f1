/*
 * Resolves an executable path for a run configuration. A bare name with no slash or backslash is
 * searched for in the PATH directories reported by the target machine's exec service. The first
 * candidate that exists on the filesystem wins. If nothing is found and the constructor allows
 * relative paths, the parent analyzer's relative-path resolution is used instead.
 */
package fleet.frontend.run.api.schema

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.getEnvironment
import fleet.api.getPathSeparator
import fleet.api.isWindows
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.fs.execService
import fleet.common.topology.Filesystem
import fleet.schema.frontend.kind.AllowedFileTypes
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.name
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

class RunExecFilePathAnalyzer(private val canPathBeRelative: Boolean) : RunFilePathAnalyzer(true, AllowedFileTypes.FILE) {
  override suspend fun resolveRelativePath(fs: Filesystem, path: String, node: SyntaxNode?, fileAddress: FileAddress): String? {
    // A bare executable name is looked up in the PATH directories of the target machine
    val existingPath = when {
      "/" in path -> null
      "\\" in path -> null
      else -> {
        val execService = execService(fileAddress)
        // Without an exec service or environment, envPath is null and the lookup yields null.
        val environment = execService?.getEnvironment()
        val envPath = environment?.get("PATH")
        if (envPath != null) {
          val pathSeparator = getPathSeparator(execService.os)
          val envPathEntries = envPath.split(pathSeparator)
          val extensions = run {
            val extStr = environment["PATHEXT"]
            // PATHEXT is only honoured when the target OS is Windows; otherwise each folder gets
            // the name unchanged.
            if (extStr != null && isWindows(execService.os)) {
              extStr.split(';')
            }
            else emptyList()
          }
          // The flow is lazy, so firstOrNull stops probing folders and extensions at the first
          // existing candidate.
          flow { envPathEntries.asFlow().mapNotNull { ProtocolPath.ofOrNull(it, execService.os) }.collect { folder ->
            when {
              extensions.isNotEmpty() -> {
                val baseName = Path.of(path).name
                // The current extension is replaced, not kept: "tool.sh" with PATHEXT ".EXE;.BAT"
                // yields "tool.EXE", then "tool.BAT".
                val extRemoved = baseName.removeSuffix(".${Path.of(path).extension}")
                for (ext in extensions) {
                  emit(folder+"$extRemoved$ext")
                }
              }
              else -> {
                emit(folder + path)
              }
            }
          } }.firstOrNull {
            fs.fs.exists(it)
          }?.joinToString()
        }
        else {
          null
        }
      }
    }

    return if(existingPath == null && canPathBeRelative) {
      super.resolveRelativePath(fs, path, node, fileAddress)
    } else existingPath
  }
}
