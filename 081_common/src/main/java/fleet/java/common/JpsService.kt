/*
 * Finds a source set's runtime classpath and edits JVM launch arguments that carry a classpath.
 * getRuntimeClasspathFromBackend asks the first project root that offers the JVM project model
 * service for the classpath. It forwards the backend's messages first, then collects the paths.
 * removeFromCp and addToCp rewrite the value after a "-cp" or "-classpath" token, which
 * classpathIndex locates. addToCp can also rewrite an @ argument file into a new temporary copy,
 * with mergeClassPath putting the added entries first.
 */
package fleet.java.common

import fleet.api.FileAddress
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.lineSeparator
import fleet.api.pathSeparator
import fleet.api.readFile
import fleet.api.unwrap
import fleet.api.writeFileAndUnwrap
import fleet.common.fs.findProjectRoots
import fleet.common.services.singleService
import fleet.common.topology.Filesystem
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSetId
import fleet.rpc.core.Blob
import fleet.util.channels.channels
import fleet.util.logging.KLoggers

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.toList

private val logger by lazy { KLoggers.logger("JPS.kt") }

suspend fun getRuntimeClasspathFromBackend(
  projectRootDir: FileAddress,
  module: JvmSourceSetId,
  includeTests: Boolean,
  output: SendChannel<Blob>? = null
) : List<String>? {

  // Returns null when no project root found for projectRootDir offers JvmProjectModelApi;
  // otherwise the first root that does is paired with its service.
  val hasFshtzManifest = findProjectRoots(projectRootDir).firstNotNullOfOrNull { singleService(JvmProjectModelApi, it)?.let { service -> it to service } } ?: return null

  val (projectRoot, projectModelService) = hasFshtzManifest
  // The unlimited buffer lets the backend send messages without waiting for them to be read; tx
  // goes to the backend and rx is drained below.
  val (tx, rx) = channels<String>(Channel.UNLIMITED)

  // consume cancels rx once the block finishes or throws.
  val classpath = rx.consume {
    val moduleRuntimeClasspath: Flow<FileAddress> = projectModelService.api.getSourceSetRuntimeClasspath(projectRoot.id, module, includeTests, tx)
    // Messages are forwarded until the backend closes the channel; the classpath flow is collected
    // only after that.
    consumeAsFlow()
      .collect(JpsServiceGetRuntimeClasspathFromBackendClasspathClosure1x1(output))

    moduleRuntimeClasspath.mapNotNull {
      val p = it.path
      // Only paths on the project root's host are kept; other paths are logged and dropped.
      if (it.hostId == projectRootDir.hostId) {
        // absolute paths on the project root's host are kept as they are
        p.joinToString()
      }
      else {
        logger.debug { "Cannot load $it from backend classpath" }
        null
      }

    }.toList()
  }
  return classpath
}

/**
 * Example: options ["-cp", "a:b:c"], entries ["b"] and separator ":" give ["-cp", "a:c"]; removing
 * every entry drops both the flag and its value. A value must follow the flag.
 */
fun removeFromCp(options: List<String>, entriesToRemove: List<String>?, pathSeparator: String): List<String> {
  if (entriesToRemove == null || entriesToRemove.isEmpty()) return options

  val indexOfClasspathInArgs = classpathIndex(options)

  if (indexOfClasspathInArgs == -1) return options

  val classpathString = options[indexOfClasspathInArgs + 1]
  val setToRemove = entriesToRemove.toSet()
  val filteredClasspathEntries = classpathString.split(pathSeparator).filter { it !in setToRemove }
  return options.toMutableList().apply {
    if (filteredClasspathEntries.isEmpty()) {
      // The value is removed before the flag so that the flag's index still points at the flag.
      removeAt(indexOfClasspathInArgs + 1)
      removeAt(indexOfClasspathInArgs)
    } else {
      this[indexOfClasspathInArgs + 1] = filteredClasspathEntries.joinToString(pathSeparator)
    }
  }
}

suspend fun addToCp(options: List<String>, classpath: String, workingDir: FileAddress, useModulePath: Boolean): List<String> {
  // Throws IllegalArgumentException when no Filesystem is registered for workingDir's host.
  val fs = Filesystem.lookup(workingDir.hostId) ?: throw IllegalArgumentException("Cannot find Filesystem for $workingDir ")

  // Only the first argument starting with '@' is considered.
  val indexOfFileArgs = options.indexOfFirst { it.startsWith('@') }
  val indexOfClasspathInArgs = classpathIndex(options)

  // The argument file is rewritten only when the command line itself has no classpath flag;
  // otherwise the inline value is merged below.
  if (indexOfFileArgs != -1 && indexOfClasspathInArgs == -1) {
    val string = options[indexOfFileArgs].substring(1)

    val path = if (ProtocolPath.isAbsolutePath(string, fs.os)) {
      ProtocolPath.of(string, fs.os)
    }
    else {
      // A relative argument-file name is resolved against workingDir, split on "/".
      workingDir.path.child(string.split("/"))
    }

    val content = fs.fs.readFile(path).unwrap().decodeToString().lines().toMutableList()

    val classPathIndex = classpathIndex(content)
    if (classPathIndex == -1) {
      content.add(if (useModulePath) "--module-path" else "-classpath")
      content.add(classpath)
    }
    else {
      content[classPathIndex + 1] = mergeClassPath(content[classPathIndex + 1], classpath, fs.os)
    }
    // The original argument file is left unchanged; the edited lines go to a file with the same
    // name in a new temp directory, which then replaces the @ argument.
    val newArgFile = fs.fs.createTempDir().child(path.name)
    fs.fs.writeFileAndUnwrap(newArgFile, content.joinToString(fs.os.lineSeparator).encodeToByteArray(), mode = OpenMode.New)
    return options.toMutableList().apply {
      removeAt(indexOfFileArgs)
      add(indexOfFileArgs, "@" + newArgFile.joinToString())
    }
  }

  if (indexOfClasspathInArgs != -1) {
    return options.toMutableList().apply { this[indexOfClasspathInArgs + 1] = mergeClassPath(this[indexOfClasspathInArgs + 1], classpath, fs.os) }
  }
  // Reached only when there is neither a classpath flag nor an @ argument, so "-cp" and the
  // classpath are appended at the end.
  return options + listOf("-cp", classpath)
}

/**
 * New entries come first and old entries already among them are dropped, e.g. old "a:b" and new
 * "b:c" give "b:c:a" with ":" as separator.
 */
private fun mergeClassPath(oldClassPath: String, newClassPath: String, os: Os): String {
  return newClassPath.split(os.pathSeparator).let { newEntries ->
    newEntries to newEntries.toSet()
  }.let { (newEntries, newEntriesSet) ->
    newEntries + oldClassPath.split(os.pathSeparator).filter { it !in newEntriesSet }
  }.joinToString(os.pathSeparator)
}

/**
 * Matches only exact "-cp" tokens first, then "-classpath"; returns -1 when neither occurs.
 */
private fun classpathIndex(classpathIndex: List<String>) =
  classpathIndex.indexOf("-cp").takeIf { it != -1 } ?: classpathIndex.indexOf("-classpath")
