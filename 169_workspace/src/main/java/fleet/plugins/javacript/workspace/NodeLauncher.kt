/*
 * Resolves and launches npm, yarn and pnpm commands for run tasks, and registers the Node
 * launchers, debug support entries and debug session starters. guessPackageManager picks a manager
 * from lock files or package.json. Each run*Task builds an argument list, looks for the manager's
 * executable, puts the Node and manager directories first on PATH and hands off to runProcess. The
 * lookup order differs: npm and yarn try a manual path, then the toolchain binding, then PATH;
 * pnpm tries a manual path, then node_modules, then PNPM_HOME, then its toolchain binding. When
 * nothing is found, failedPanel returns a RunOutput whose process only emits an error text.
 */
package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.exec.ExecApiProcess
import fleet.api.getEnvironment
import fleet.api.getPathSeparator
import fleet.api.isWindows
import fleet.api.parent
import fleet.api.readFile
import fleet.api.resolveChild
import fleet.api.unwrap
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.debug
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.javascript.protocol.BrowserTask
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.javascript.protocol.NodeJsTask
import fleet.javascript.protocol.NpmTask
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.NPM_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.PNPM_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.YARN_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.findNodeModulesPackage
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.plugins.javascript.common.node.resolvePathExecutables
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.runProcess
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.firstOrNull

private val yarnRegex: Regex by lazy(NodeLauncherYarnRegexClosure2)

private val pnpmRegex: Regex by lazy(NodeLauncherPnpmRegexClosure2)

/**
 * Looks in the directory of packageFile, else the project dir, else the working dir. A yarn.lock
 * wins over a pnpm-lock.yaml. Without either, package.json is read and matched; no match, a
 * missing filesystem or any read failure yields "npm".
 */
internal suspend fun guessPackageManager(packageFile: String?, runTask: RunTask): String {

  // A relative packageFile is resolved under the task's working directory, e.g. "web/package.json"
  // gives <workingDir>/web/package.json, whose parent <workingDir>/web is searched.
  val parentDir = packageFile?.let {
    val os = runTask.workingDir.path.os
    if (ProtocolPath.isAbsolutePath(it, os)) ProtocolPath.of(it, os)
    else runTask.workingDir.resolveChild(it).path
  }?.parent() ?: runTask.projectDir()?.path ?: runTask.workingDir.path

  val fs = Filesystem.lookup(runTask.workingDir.hostId)?.fs

  // Lock files are checked before package.json, so a folder with yarn.lock is treated as yarn
  // whatever package.json says.
  if (fs?.exists(parentDir.child("yarn.lock")) == true) {
    return "yarn"
  }
  if (fs?.exists(parentDir.child("pnpm-lock.yaml")) == true) {
    return "pnpm"
  }
  // Any exception from reading or decoding package.json is caught and falls back to npm.
  return try {
    fs?.readFile(
      parentDir.child("package.json")
    )?.unwrap()?.decodeToString()?.let { fileContent ->
      when {
        // The packageManager entry is found on its line of the file (the patterns' dots do not cross lines).
        yarnRegex.containsMatchIn(fileContent) -> "yarn"
        pnpmRegex.containsMatchIn(fileContent) -> "pnpm"
        else -> "npm"
      }
    } ?: "npm"
  }
  catch (e: Throwable) {
    "npm"
  }

}

/**
 * Builds the argument list [--prefix dir] [--node-options --inspect-brk=0] command script args,
 * with blank entries dropped. For example, packageFile "app/package.json" with command "run test"
 * and no debug gives ["--prefix", "<workingDir>/app", "run", "test", ...args]. The process itself
 * starts in the task's working directory.
 */
internal suspend fun NpmTask.runNpmTask(runTask: RunTask): RunOutput {
  val args = commandArguments.toTypedArray()
  val prefix = (packageFile?.let {
    val os = runTask.workingDir.path.os
    if (ProtocolPath.isAbsolutePath(it, os)) ProtocolPath.of(it, os)
    else runTask.workingDir.resolveChild(it).path
  }?.parent()?.let {
    // --prefix points npm at the package directory, while the process keeps the task's working
    // directory.
    arrayOf("--prefix", it.joinToString())
  } ?: arrayOf<String>()) +
               if (runTask.debug) {
                 arrayOf("--node-options", "--inspect-brk=0")
               } else arrayOf<String>()

  // Shadows the task's command and scripts with the split form, so "run test" becomes two separate
  // argv entries.
  val (command, scripts) = fixCommandAndScripts(command, scripts)

  // The spreads keep prefix options before the command. listOfNotNull drops a null scripts value,
  // and the filter drops empty strings.
  val cmdList = listOfNotNull(*prefix, command, scripts, *args)
    .filter { it.isNotBlank() }

  val os = Filesystem.lookup(runTask.workingDir.hostId)?.os ?: Os.local()
  // On Windows npm is a .cmd script, so the file name depends on the host OS.
  val executableName = if (os.isWindows()) "npm.cmd" else "npm"
  val manuallySetPath = packageManagerExecutable?.let {
    sanitizePath(it, executableName, os.isWindows(), "npm", "cmd")
  }
  val npm = (manuallySetPath?.let { resolvePath(it, runTask) }
             ?: runTask.getToolchainDescription(
               NPM_TOOLCHAIN_KEY
             )?.fileAddress?.path
             ?: pathExecutable(runTask, executableName)
             ?: return failedPanel(
               runTask,
               "Cannot find NPM executable.\r\nMake sure that Node.JS is installed on your machine or install it from https://nodejs.org"
             ))

  val node = runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)?.fileAddress?.path

  // The Node and npm directories go first on PATH so their binaries take precedence. If PATH is
  // found in neither the task nor the host environment, pathEnv is null and augmentEnv leaves PATH
  // untouched.
  val pathEnv = getEnvVariable(runTask, "PATH")?.let {
    listOfNotNull(node?.parent()?.joinToString(), npm.parent()?.joinToString(), it)
      .joinToString(os.getPathSeparator())
  }
  return runProcess(
    runTask.title,
    npm.joinToString(),
    cmdList,
    runTask.workingDir,
    augmentEnv(runTask, pathEnv),
    coroutineScope = findPluginScope(JSWorkspacePlugin)
  )
}

/**
 * Splits a command of the form "run <script>" into the bare "run" subcommand plus the script part,
 * e.g. ("run build", null) gives ("run", "build"). Any other command is returned with scripts
 * unchanged.
 */
private fun fixCommandAndScripts(command: String, scripts: String?): Pair<String, String?> {
  return if (command.startsWith("run ")) {
    val scriptPart = command.substring(4)
    val combined = if (scripts != null) {
      scriptPart + scripts
    }
    else {
      scriptPart
    }
    "run" to combined
  }
  else {
    command to scripts
  }
}

/**
 * Unlike npm, yarn gets no --prefix. Instead the process starts in the directory of the package
 * file, and packageManagerOptions lead the argument list. No debug flag is added to the arguments,
 * so debugging depends on NODE_OPTIONS from augmentEnv.
 */
internal suspend fun NpmTask.runYarnTask(runTask: RunTask): RunOutput {

  val args = commandArguments.toTypedArray()

  val workingDir = packageFile?.let {
    resolvePath(it, runTask)?.parent()
  }
  val prefix = packageManagerOptions.toTypedArray()

  val (command, scripts) = fixCommandAndScripts(command, scripts)

  val cmdList = listOfNotNull(*prefix, command, scripts, *args)
    .filter { it.isNotBlank() }
  val os = Filesystem.lookup(runTask.workingDir.hostId)?.os ?: Os.local()

  val executableName = if (os.isWindows()) "yarn.cmd" else "yarn"
  val manuallySetPath = packageManagerExecutable?.let {
    sanitizePath(it, executableName, os.isWindows(), "yarn", "cmd")
  }
  val yarn = (manuallySetPath?.let { resolvePath(it, runTask) }
              ?: runTask.getToolchainDescription(
                YARN_TOOLCHAIN_KEY
              )?.fileAddress?.path
              ?: pathExecutable(runTask, executableName)
              ?: return failedPanel(
                runTask,
                "Cannot find Yarn executable.\r\nCheck https://yarnpkg.com/getting-started/install for installation instructions."
              ))

  val node = runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)?.fileAddress?.path

  val pathEnv = getEnvVariable(runTask, "PATH")?.let {
    listOfNotNull(node?.parent()?.joinToString(), yarn.parent()?.joinToString(), it)
      .joinToString(os.getPathSeparator())
  }
  // Keeps the task's host and replaces only the directory. Without a packageFile, the task's own
  // working directory is used.
  val runtimeWorkingDir =
    workingDir ?. let { FileAddress(runTask.workingDir.hostId, it) } ?: runTask.workingDir
  return runProcess(
    runTask.title,
    yarn.joinToString(),
    cmdList,
    runtimeWorkingDir,
    augmentEnv(runTask, pathEnv),
    coroutineScope = findPluginScope(JSWorkspacePlugin)
  )
}

/**
 * A manual path counts only if the file exists on the host filesystem. Without one, pnpm.cjs from
 * node_modules is run through the Node toolchain executable. Failing that, PNPM_HOME/<executable>
 * is tried, then the pnpm toolchain binding. PATH gets the Node directory and, only for a manual
 * path, that path's directory.
 */
internal suspend fun NpmTask.runPnpmTask(runTask: RunTask): RunOutput {

  val args = commandArguments.toTypedArray()

  val workingDir = packageFile?.let {
    resolvePath(it, runTask)?.parent()
  }

  // --prefix with the package directory comes after packageManagerOptions.
  val prefix =
    (packageManagerOptions + (workingDir?.let { listOf("--prefix", it.joinToString()) }
                              ?: emptyList())).toTypedArray()
  val (command, scripts) = fixCommandAndScripts(command, scripts)

  val cmdList = listOfNotNull(*prefix, command, scripts, *args)
    .filter { it.isNotBlank() }

  val pathKey = "PATH"
  val os = Filesystem.lookup(runTask.workingDir.hostId)?.os ?: Os.local()

  // pnpm on Windows is an .exe, so sanitizePath is given "exe" instead of "cmd".
  val executableName = if (os.isWindows()) "pnpm.exe" else "pnpm"
  val manuallySetPath = packageManagerExecutable?.let {
    sanitizePath(it, executableName, os.isWindows(), "pnpm", "exe")
  }

  val fs = Filesystem.lookup(runTask.workingDir.hostId)?.fs

  val manuallySetExecutable = manuallySetPath?.let {
    resolvePath(it, runTask)
  }?.takeIf { fs?.exists(it) == true }

  val nodeDescription = runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)
  val node = nodeDescription?.let { it.getNodeExecutable() }

  val pathEnv = getEnvVariable(runTask, pathKey)?.let {
    listOfNotNull(node?.parent()?.joinToString(), manuallySetExecutable?.parent()?.joinToString(), it)
      .joinToString(os.getPathSeparator())
  }
  if (manuallySetExecutable == null) {
    // try to find pnpm in node_modules
    val pnpm = fs?.let {
      resolveFromNodeModules(runTask.projectDir() ?: runTask.workingDir, "pnpm/bin/pnpm.cjs", it)
    }?.takeIf { fs?.exists(it) == true }

    // Both are required: node runs the .cjs file as its first argument, followed by the regular
    // command line in the task's working directory.
    if (pnpm != null && node != null) {
      return runProcess(
        runTask.title,
        node.joinToString(),
        listOf(pnpm.joinToString()) + cmdList,
        runTask.workingDir,
        augmentEnv(runTask, pathEnv),
        coroutineScope = findPluginScope(JSWorkspacePlugin)
      )
    }
  }
  // A PNPM_HOME candidate is accepted only if the file exists. The toolchain binding is taken as
  // given.
  val pnpmExecutable = manuallySetExecutable
                       ?: getEnvVariable(runTask, "PNPM_HOME")
                         ?.let { pnpmHome -> resolvePath(pnpmHome, runTask).child(executableName) }
                         ?.takeIf { fs?.exists(it) == true }
                       ?: runTask.getToolchainDescription(PNPM_TOOLCHAIN_KEY)
                         ?.fileAddress?.path
                       ?: return failedPanel(
                         runTask,
                         "Cannot find pnpm executable.\r\nCheck https://pnpm.io/installation for installation instructions."
                       )

  return runProcess(
    runTask.title,
    pnpmExecutable.joinToString(),
    cmdList,
    runTask.workingDir,
    augmentEnv(runTask, pathEnv),
    coroutineScope = findPluginScope(JSWorkspacePlugin)
  )
}

/**
 * Turns a user-given path into one naming the executable. It is kept if it already ends with the
 * name, gets the Windows extension if it ends with the bare name on Windows, and is otherwise
 * treated as a directory. E.g. on Linux "/opt/node/bin" gives "/opt/node/bin/npm"; on Windows
 * "C:\tools\npm" gives "C:\tools\npm.cmd".
 */
internal fun sanitizePath(path: String, executableName: String, isWindows: Boolean, nameWithoutExtension: String, windowsExtension: String): String {
  return when {
    path.endsWith(executableName) -> path
    path.endsWith(nameWithoutExtension) && isWindows -> path + "." + windowsExtension
    else -> path + (if (isWindows) "\\" else "/") + executableName
  }
}

/**
 * Absolute paths are used as they are, in the OS flavour of the working directory. Any other path
 * is resolved under the task's working directory.
 */
internal fun resolvePath(
  path: String,
  runTask: RunTask
): ProtocolPath {
  val runTaskWorkingDirPathOs = runTask.workingDir.path.os
  return if (ProtocolPath.isAbsolutePath(path, runTaskWorkingDirPathOs)) {
    ProtocolPath.of(path, runTaskWorkingDirPathOs)
  }
  else {
    runTask.workingDir.resolveChild(path).path
  }
}

/**
 * The first segment of packagePath names the package, e.g. "pnpm" for "pnpm/bin/pnpm.cjs". Its
 * package.json is located with findNodeModulesPackage, and packagePath is resolved against that
 * file's directory. Returns null for a null path, an unknown package or a file that does not
 * exist.
 */
suspend fun resolveFromNodeModules(projectDir: FileAddress, packagePath: String?, fs: FsApi): ProtocolPath? {
  val path = packagePath ?: return null
  val packageName = path.split('/', '\\').firstOrNull() ?: return null
  val packageJson = findNodeModulesPackage(projectDir, packageName) ?: return null
  val packageDir = packageJson.parent() ?: return null
  return packageDir.resolveChild(path)?.path?.takeIf {
    fs.exists(it)
  }
}

/**
 * The executable [name] on the PATH of the task's host, for a task whose toolchain key has no binding: the keys are
 * bound to a project root once it is active and to a host once a JavaScript file of it is open.
 */
internal suspend fun pathExecutable(runTask: RunTask, name: String): ProtocolPath? =
  Host.lookup(runTask.workingDir.hostId)?.let { resolvePathExecutables(it, name).firstOrNull() }

/**
 * A variable set on the task wins over the host's environment. Returns null when neither has it or
 * the host has no exec API.
 */
suspend fun getEnvVariable(runTask: RunTask, varName: String): String? {
  val envOnCommandLine = runTask.environment[varName]
  if (envOnCommandLine != null) return envOnCommandLine
  val exec = Host.lookup(runTask.workingDir.hostId)?.exec ?: return null
  return exec.getEnvironment()[varName]
}

/**
 * Creates the run node inside a change transaction as a shared entity, then pairs it with a
 * process that only prints text.
 */
suspend fun failedPanel(runTask: RunTask, text: String): RunOutput {
  val entity = change {
    newShared(RunNodeEntity::class, NodeLauncherFailedPanelPanelClosure1x1(runTask))
  }
  return runOutput(
    entity,
    text
  )
}

// Stand-in process whose output is just the given text
private suspend fun runOutput(
  entity: RunNodeEntity,
  text: String
): RunOutput {
  // The buffer lets the single send complete before any reader exists. Closing the channel marks
  // the end of output.
  val channel = Channel<Blob>(Channel.BUFFERED)
  channel.send(Blob(text.encodeToByteArray()))
  channel.close()

  // The error channel is closed while empty, so the process reports no errors.
  val channel2 = Channel<Throwable>()
  channel2.close()
  val process = ExecApiProcess(channel, channel2)
  return RunOutput(
    entity,
    process
  )
}

/**
 * Returns the task environment, adding NODE_OPTIONS=--inspect-brk=0 in debug mode and the given
 * PATH. Map plus replaces any same-named task variables. The inspector port 0 lets Node choose a
 * free port.
 */
fun augmentEnv(runTask: RunTask, path: String? = null): Map<String, String> {
  val envVars = if (runTask.debug) {
    runTask.environment + ("NODE_OPTIONS" to "--inspect-brk=0")
  }
  else {
    runTask.environment
  }

  return if (path != null) envVars + ("PATH" to path)
  else envVars
}

/**
 * Registers one launcher per task type and debug support for all four types. Debug session
 * starters go to Node, browser and npm tasks; attach tasks get none.
 */
fun ContributionScope.createNodeLaunchers() {
  new(NodeCommandLauncher) {
    it.set(RunTaskLauncher.typeAttr, NodeJsTask.TYPE)
  }
  new(BrowserLauncher) {
    it.set(RunTaskLauncher.typeAttr, BrowserTask.TYPE)
  }
  new(NodeAttachLauncher) {
    it.set(RunTaskLauncher.typeAttr, NodeJsAttachTask.TYPE)
  }
  new(NpmCommandLauncher) {
    it.set(RunTaskLauncher.typeAttr, NpmTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, NodeJsTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, BrowserTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, NodeJsAttachTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, NpmTask.TYPE)
  }
  new(NodeDebugSessionStarter) {
    it.set(RunTaskOutputProcessor.typeAttr, NodeJsTask.TYPE)
  }
  new(NodeDebugSessionStarter) {
    it.set(RunTaskOutputProcessor.typeAttr, BrowserTask.TYPE)
  }
  new(NodeDebugSessionStarter) {
    it.set(RunTaskOutputProcessor.typeAttr, NpmTask.TYPE)
  }
}
