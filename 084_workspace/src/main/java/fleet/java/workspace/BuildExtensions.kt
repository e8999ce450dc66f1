/*
 * Computes a module's runtime classpath for a run task, first by asking the backend and, when it
 * returns null, by running the registered JPS build launcher, which writes the classpath to a
 * temporary file that is then read back. Any exception on either path becomes an empty classpath
 * plus a RunOutput whose node is marked FAILED and whose stdout carries the exception message. The
 * file also adds extra classpath entries to app and test run tasks, and finds the java executable
 * under a project's Java home.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.entities

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.getPathSeparator
import fleet.api.ioException
import fleet.api.isWindows
import fleet.api.lines
import fleet.api.readFile
import fleet.api.exec.ExecApiProcess
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.java.common.addToCp
import fleet.java.common.findJavaHome
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.java.protocol.JvmSourceSetId
import fleet.kernel.change
import fleet.kernel.waitForNotNullWithTimeout
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher

import java.nio.charset.StandardCharsets

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

private val logger: KLogger by lazy(BuildExtensionsLoggerClosure2)

suspend fun JpsAppRunTask.addToCp(classpath: String, workingDir: FileAddress, useModulePath: Boolean): JpsAppRunTask {
  // A blank classpath returns the same task instance, so no copy is made and the options stay
  // untouched.
  if (classpath.isBlank()) {
    return this
  }
  val newOptions = addToCp(options, classpath, workingDir, useModulePath)
  return copy(options = newOptions)
}

suspend fun JpsTestRunTask.addToCp(classpath: String, workingDir: FileAddress, useModulePath: Boolean): JpsTestRunTask {
  if (classpath.isBlank()) {
    return this
  }
  val newOptions = addToCp(options, classpath, workingDir, useModulePath)
  return copy(options = newOptions)
}

suspend fun getRuntimeClasspathOrFailureOutput(
  module: JvmSourceSetId,
  includeTests: Boolean,
  runTask: RunTask,
): Pair<String, RunOutput?> {
  val filesystem = waitForNotNullWithTimeout { Filesystem.lookup(runTask.workingDir.hostId) }
  try {
    // The project directory is preferred when the task has one; otherwise the task's working
    // directory is used.
    val backendClasspath = getRuntimeClasspathFromBackend(projectDir(runTask) ?: runTask.workingDir, module, includeTests)
    if (backendClasspath != null)
      // Backend entries are joined with the path separator of the filesystem the task runs on, not
      // the local one.
      return backendClasspath.joinToString(filesystem.os.getPathSeparator()) to null
    else
      return getRuntimeClasspathFromJpsWrapper(runTask.workingDir, module, includeTests, filesystem.fs, runTask) to null
  }
  catch (ex: Exception) {
    // Report the error as the output of a failed run node
    val blockingNode = change {
      RunNodeEntity(runTask.title).apply {
        status = RunNodeStatus.FAILED
      }
    }
    // A buffered channel lets the single send complete before anyone reads, and the close that
    // follows marks the end of the output.
    val stdoutChannel = Channel<Blob>(Channel.BUFFERED)
    if (ex.message != null) {
      stdoutChannel.send(Blob(ex.message!!.encodeToByteArray()))
    }
    stdoutChannel.close()
    // Stderr is closed at once, so readers see an empty error stream.
    val stderrChannel = Channel<Blob>(Channel.RENDEZVOUS)
    stderrChannel.close()

    // The empty classpath is paired with a non-null RunOutput; callers must check the second value
    // to tell failure from success.
    return "" to RunOutput(blockingNode, ExecApiProcess(stdoutChannel, stderrChannel))
  }
}

/** [getRuntimeClasspathOrFailureOutput] of this module, for callers that say whether its tests are left out ([noTests]). */
@JvmName("getRuntimeClasspathOrFailureOutputOf")
suspend fun JvmSourceSetId.getRuntimeClasspathOrFailureOutput(noTests: Boolean, runTask: RunTask): Pair<String, RunOutput?> =
  getRuntimeClasspathOrFailureOutput(this, !noTests, runTask)

private suspend fun getRuntimeClasspathFromJpsWrapper(
  workingDir: FileAddress,
  module: JvmSourceSetId,
  includeTests: Boolean,
  fsApi: FsApi,
  runTask: RunTask,
): String {
  // Exactly one JpsBuildLauncher may be registered: two or more fail the require check, and none
  // fails the non-null assertion. Both throw and reach the caller's catch.
  val jpsBuildClient = entities(RunTaskLauncher.typeAttr, JpsBuildRunTask.TYPE)
    .filterIsInstance<JpsBuildLauncher>()
    .let { launchers ->
      require(launchers.size <= 1) {
        "Collection contains more than one matching element: ${launchers[0]}, ${launchers[1]}"
      }
      launchers.singleOrNull()
    }!!
  // A new temporary directory is created on each call, so concurrent builds do not share a
  // classpath file.
  val cpFile = fsApi.createTempDir().child("classpath.txt")
  val runOutput = jpsBuildClient.buildClasspathFile(
    workingDir = workingDir,
    buildTarget = JpsBuildRunTask(module.id, buildTests = includeTests),
    outFile = cpFile,
    runTask = runTask,
  )
  val stdOutOutput = mutableListOf<String>()
  val stdErrOutput = mutableListOf<String>()
  // Stdout is read to its end before stderr is read at all, and each line is both kept for the
  // error message and logged.
  runOutput.execApiProcess.stdout.consumeAsFlow().lines().collect {
    stdOutOutput.add(it)
    logger.debug(it)
  }
  runOutput.execApiProcess.stderr.consumeAsFlow().lines().collect {
    stdErrOutput.add(it)
    logger.warn(it)
  }
  // The process must have exited before the file is read, otherwise the classpath may be missing
  // or incomplete.
  runOutput.execApiProcess.waitFor()
  // On success, the file's bytes are decoded as UTF-8 and returned unchanged. On failure, a
  // RuntimeException carries the collected process output and the IO error.
  return when (val result = fsApi.readFile(cpFile)) {
    is RpcResult.Success -> String(result.value, StandardCharsets.UTF_8)
    is RpcResult.Failure -> {
      val message = buildString {
        append("Unable to read cp file. JPS process output: ${stdOutOutput.joinToString("\n")}\n")
        stdErrOutput.joinToString("\n").let {
          if (it.isNotBlank())
            append(it)
        }
      }
      val ioException = ioException(result.error)
      logger.debug(ioException, message)
      throw RuntimeException(message, ioException)
    }
  }
}

/**
 * Returns null when no Java home is found or when no filesystem is registered for the host.
 */
suspend fun findJavaExecutablePath(workingDir: FileAddress, projectRoot: SharedProjectRootEntity): String? {
  val javaHome = findJavaHome(workingDir.hostId, projectRoot) ?: return null
  val filesystem = Filesystem.lookup(workingDir.hostId) ?: return null
  val javaExe = if (filesystem.os.isWindows) "java.exe" else "java"
  // The result is javaHome/bin/java, with java.exe on Windows, built in the target OS's path form.
  return ProtocolPath.of(javaHome, filesystem.os).child("bin", javaExe).joinToString()
}

@JvmName("findJavaExecutablePathOf")
suspend fun FileAddress.findJavaExecutablePath(projectRoot: SharedProjectRootEntity): String? =
  findJavaExecutablePath(this, projectRoot)
