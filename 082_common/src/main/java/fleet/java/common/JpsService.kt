/*
 * Fetches a source set's runtime classpath from the backend project model and edits JVM launch
 * option lists to add or remove classpath entries. getRuntimeClasspathFromBackend forwards backend
 * output to an optional caller channel and turns packed paths into strings. addToCp and
 * removeFromCp find the classpath through classpathIndex and treat the element after the flag as
 * its value. When an @argument file is present and no inline flag exists, addToCp instead edits a
 * copy of that file written to a temp directory.
 */
package fleet.java.common

import fleet.api.FileAddress
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.getLineSeparator
import fleet.api.getPathSeparator
import fleet.api.readFile
import fleet.api.unwrap
import fleet.api.writeFileAndUnwrap
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.singleService
import fleet.common.topology.Filesystem
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSetId
import fleet.kernel.rete.first
import fleet.kernel.rete.queryNotNull
import fleet.rpc.core.Blob
import fleet.util.channels.channels
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.consumeAsFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.toList

private val logger: KLogger by lazy { KLoggers.logger("JpsService") }

suspend fun getRuntimeClasspathFromBackend(
  projectRoot: SharedProjectRootEntity,
  module: JvmSourceSetId,
  includeTests: Boolean,
  output: SendChannel<Blob>? = null
): List<String> {
  val projectModel = queryNotNull { singleService(JvmProjectModelApi, projectRoot) }.first()

  // Capacity Int.MAX_VALUE lets backend output be buffered without a practical limit while this
  // side is still draining.
  val (outChannel, inChannel) = channels<Blob>(Int.MAX_VALUE)
  val classpath = inChannel.consume {
    val moduleRuntimeClasspath = projectModel.api.getSourceSetRuntimeClasspath(projectRoot.id, module, includeTests, outChannel)
    // forward the backend's output to the caller's channel, if any
    inChannel
      .consumeAsFlow()
      .collect { output?.send(it) }
    moduleRuntimeClasspath
      .mapNotNull { packedPath -> projectRoot.internPath(packedPath).path.joinToString() }
      .toList()
  }
  return classpath
}

fun removeFromCp(options: List<String>, entriesToRemove: List<String>?, pathSeparator: String): List<String> {
  // Options come back unchanged when there is nothing to remove or no "-cp"/"-classpath" flag is
  // found.
  if (entriesToRemove.isNullOrEmpty()) return options
  val indexOfClasspathInArgs = classpathIndex(options)
  if (indexOfClasspathInArgs == -1) return options

  val setToRemove = entriesToRemove.toSet()
  val filteredClasspathEntries = options[indexOfClasspathInArgs + 1]
    .split(pathSeparator)
    .filter { !setToRemove.contains(it) }

  return options.toMutableList().apply {
    // Example with ":" as the separator: removing ["a","b"] from ["-cp","a:b"] leaves no entries,
    // so both the flag and its value are dropped and [] is returned.
    if (filteredClasspathEntries.isEmpty()) {
      // The value is removed before the flag so that the flag's index is still correct.
      this.removeAt(indexOfClasspathInArgs + 1)
      this.removeAt(indexOfClasspathInArgs)
    }
    else {
      this[indexOfClasspathInArgs + 1] = filteredClasspathEntries.joinToString(pathSeparator)
    }
  }
}

suspend fun addToCp(options: List<String>, classpath: String, workingDir: FileAddress, useModulePath: Boolean): List<String> {
  val filesystem = requireNotNull(Filesystem.lookup(workingDir.hostId)) { "Cannot find Filesystem for $workingDir " }
  // The first option starting with '@' is treated as an argument file.
  val indexOfFileArgs = options.indexOfFirst { it.startsWith('@') }
  val indexOfClasspathInArgs = classpathIndex(options)

  // An inline classpath flag takes precedence over an argument file; with neither present, a "-cp"
  // pair is appended.
  if (indexOfFileArgs == -1 || indexOfClasspathInArgs != -1) {
    return if (indexOfClasspathInArgs != -1) {
      options.toMutableList().apply {
        this[indexOfClasspathInArgs + 1] = mergeClassPath(this[indexOfClasspathInArgs + 1], classpath, filesystem.os)
      }
    }
    else {
      options + listOf("-cp", classpath)
    }
  }
  else {
    // The '@' is stripped, and relative names are resolved against workingDir by splitting on "/".
    val argumentFile = options[indexOfFileArgs].substring(1)
    val path = if (ProtocolPath.isAbsolutePath(argumentFile, filesystem.os)) {
      ProtocolPath.of(argumentFile, filesystem.os)
    } else {
      workingDir.path.child(argumentFile.split("/"))
    }
    val args = filesystem.fs.readFile(path).unwrap().decodeToString().lines().toMutableList()
    val classPathIndex = classpathIndex(args)
    if (classPathIndex == -1) {
      // Each added token becomes its own line in the rewritten file.
      if (useModulePath) args.add("--module-path")
      else args.add("-classpath")
      args.add(classpath)
    }
    else {
      args[classPathIndex + 1] = mergeClassPath(args[classPathIndex + 1], classpath, filesystem.os)
    }

    // The original file is not rewritten; a copy with the same name goes to a new temp dir, and
    // the @ option is replaced at its old position.
    val tmpDir = filesystem.fs.createTempDir()
    val newArgFile = tmpDir.child(path.name)
    val encodedArgs = args.joinToString(getLineSeparator(filesystem.os)).encodeToByteArray()
    filesystem.fs.writeFileAndUnwrap(newArgFile, encodedArgs, mode = OpenMode.New)

    return options.toMutableList().apply {
      this.removeAt(indexOfFileArgs)
      this.add(indexOfFileArgs, "@" + newArgFile.joinToString())
    }
  }
}

/**
 * New entries come first and duplicates are dropped from the old path, e.g. old "a:b" with new
 * "b:c" on ":" gives "b:c:a".
 */
private fun mergeClassPath(oldClassPath: String, newClassPath: String, os: Os): String {
  val newEntries = newClassPath.split(getPathSeparator(os))
  val newEntriesSet = newEntries.toSet()
  val oldJars = oldClassPath.split(getPathSeparator(os)).filterNot { newEntriesSet.contains(it) }
  return (newEntries + oldJars).joinToString(getPathSeparator(os))
}

/**
 * "-cp" wins over "-classpath" if both appear; the result is -1 when neither does.
 */
private fun classpathIndex(options: List<String>): Int =
  options.indexOf("-cp").takeIf { it != -1 } ?: options.indexOf("-classpath")
