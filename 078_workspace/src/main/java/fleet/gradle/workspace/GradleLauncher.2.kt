/*
 * Launches the Gradle wrapper found in a working directory with a task list, extra arguments and
 * generated init scripts. Both launchers follow the same steps: find a JDK and set JAVA_HOME on a
 * copy of the environment, clean the argument list, write each init script to one shared temporary
 * directory and add an --init-script option for it, then quote arguments on Windows. If any
 * Windows argument contains a space, a self-deleting run.bat is written and run instead of the
 * wrapper. Two Groovy script texts are kept here: one reports test events as tagged lines on
 * standard output, and one adds a JDWP debug agent to forked JVMs.
 */
package fleet.gradle.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.createFileThrowing
import fleet.api.exec.ExecApiProcess
import fleet.api.isWindows
import fleet.common.ExecService
import fleet.common.FsService
import fleet.common.fs.fsService
import fleet.gradle.protocol.GradleRunTask
import fleet.java.common.findJavaHome
import fleet.workspace.run.api.runExecProcess

/**
 * Runs the wrapper through runExecProcess and returns the started process; runGradleTask repeats
 * these steps but hands the final command to a caller-supplied executor.
 */
suspend fun execGradleTask(projectDir: FileAddress?, task: GradleRunTask, workingDir: FileAddress, environment: Map<String, String>, service: ExecService): ExecApiProcess {
  // A null result leaves JAVA_HOME as it is in the given environment map, or unset if the map has
  // no such key.
  val pathToJdk = findJavaHome(workingDir.hostId, projectDir)

  val root = workingDir.path
  // The wrapper is taken from the working directory's root, so it must exist there; only the
  // script name depends on the target OS.
  val executable = if (isWindows(service.os)) "gradlew.bat" else "gradlew"
  val program = root.child(executable).joinToString()

  // The changes go into a mutable copy, so the caller's map is never changed.
  val t = environment.toMutableMap()
  if (pathToJdk != null) {
    t["JAVA_HOME"] = pathToJdk
  }

  // Surrounding quotes are removed only when a task name both starts and ends with one, and blank
  // entries are dropped. For example, tasks ["\"clean\"", "build"] with args ["--info", ""] give
  // ["clean", "build", "--info"].
  val arguments = (task.tasks.map { it.removeSurrounding("\"") } + task.args).filter { it.isNotEmpty() }

  //create init scripts
  val initScriptsMap = task.initScripts
  // Files are written to disk before the process starts; an empty map still creates a temporary
  // directory and adds no arguments.
  val initScriptsArgs = createInitScriptArguments(workingDir, initScriptsMap)

  val wrappedArguments = arguments + initScriptsArgs
  
  // map runs eagerly, so this flag is set while the list is built and is final by the time the
  // return branch checks it.
  var hasSpaces = false
  
  // On Windows an argument such as "my task" becomes "\"my task\"" and sets hasSpaces. Arguments
  // without spaces, and every argument on other systems, pass through unchanged.
  val finalArguments = if(isWindows(service.os)) {
    wrappedArguments.map {
      if(it.contains(" ")) {
        hasSpaces = true
        "\"$it\""
      }
      else {
        it
      }
    } 
  }
  else wrappedArguments
  
  // With spaces present, the quoted arguments are written verbatim into a batch file's call line,
  // so cmd parses them there instead of the process launcher.
  return if(hasSpaces) {
    // requireNotNull throws IllegalArgumentException with this message when no file-system service
    // serves the working directory.
    val fsService = requireNotNull(fsService(workingDir)) {
      "Cannot find FsService for $workingDir "
    }
    // Each call gets its own temporary directory, so run.bat files from concurrent launches do not
    // collide.
    val tmpDir = fsService.createTempDir()
    val script = tmpDir.child("run.bat")
    // SETLOCAL keeps the script's environment changes local to it; DEL "%~f0" deletes the batch
    // file by its own full path before EXIT.
    val tmpFileContent = """
          @echo off
          SETLOCAL
          call "$program" ${finalArguments.joinToString(" ")}
          DEL "%~f0" & EXIT
          """.trimIndent()
    fsService.createFileThrowing(script, tmpFileContent.toByteArray())
    fsService.setExecutable(script, true)
    // The script is started with no arguments because all of them are already embedded in its
    // text.
    service.runExecProcess(workingDir, script.joinToString(), emptyList(), t, null)
  }
  else {
    service.runExecProcess(workingDir, program, finalArguments, t, null)
  }
}

/**
 * Generic form of execGradleTask: it builds the same program, arguments and environment, then
 * returns whatever executor produces from them. Being inline, the executor lambda is inlined at
 * the call site, so it may call suspend functions. The executor receives either the wrapper path
 * with the final arguments, or the run.bat path with an empty list. In both cases it also gets the
 * working directory and the environment copy that carries JAVA_HOME.
 */
private suspend inline fun <T> runGradleTask(
  projectDir: FileAddress?,
  task: GradleRunTask,
  workingDir: FileAddress,
  environment: Map<String, String>,
  service: ExecService,
  executor: (program: String, args: List<String>, workingDir: FileAddress, env: MutableMap<String, String>) -> T): T {
  
  val pathToJdk = findJavaHome(workingDir.hostId, projectDir)

  val root = workingDir.path
  val executable = if (isWindows(service.os)) "gradlew.bat" else "gradlew"
  val program = root.child(executable).joinToString()

  val t = environment.toMutableMap()
  if (pathToJdk != null) {
    t["JAVA_HOME"] = pathToJdk
  }

  val arguments = (task.tasks.map { it.removeSurrounding("\"") } + task.args).filter { it.isNotEmpty() }

  //create init scripts
  val initScriptsMap = task.initScripts
  val initScriptsArgs = createInitScriptArguments(workingDir, initScriptsMap)

  val wrappedArguments = arguments + initScriptsArgs

  var hasSpaces = false

  // Same Windows quoting as in execGradleTask; hasSpaces decides below whether a batch file is
  // needed.
  val finalArguments = if (isWindows(service.os)) {
    wrappedArguments.map {
      if (it.contains(" ")) {
        hasSpaces = true
        "\"$it\""
      }
      else {
        it
      }
    }
  }
  else wrappedArguments
  
  return if(hasSpaces) {
    val fsService = requireNotNull(fsService(workingDir)) {
      "Cannot find FsService for $workingDir "
    }
    val tmpDir = fsService.createTempDir()
    val script = tmpDir.child("run.bat")
    val tmpFileContent = """
          @echo off
          SETLOCAL
          call "$program" ${finalArguments.joinToString(" ")}
          DEL "%~f0" & EXIT
          """.trimIndent()
    fsService.createFileThrowing(script, tmpFileContent.toByteArray())
    fsService.setExecutable(script, true)
    // The executor gets an empty argument list here because run.bat already contains every
    // argument.
    executor(script.joinToString(), emptyList(), workingDir, t)
  }
  else {
    executor(program, finalArguments, workingDir, t)
  }
}

/**
 * @return path to creating tmp file
 */
private suspend fun createInitTmpFile(directoryForTmpFile: FileAddress,
                                      scriptFileName: String,
                                      tmpFileContent: String,
                                      tempDirProvider: suspend (FsService) -> ProtocolPath = { it.createTempDir() }): ProtocolPath {
  // Fails with IllegalArgumentException when the directory has no file-system service.
  val fsService = requireNotNull(fsService(directoryForTmpFile)) {
    "Cannot find FsService for $directoryForTmpFile "
  }
  // By default each call creates a fresh temporary directory; createInitScriptArguments passes a
  // provider that returns one shared directory instead.
  val tmpDir = tempDirProvider(fsService)
  // Names ending in "gradle.kts" are kept as they are; any other name gets ".gradle" appended. For
  // example, "init.gradle.kts" stays the same and "tests" becomes "tests.gradle".
  val tmpFile = tmpDir.child(if (scriptFileName.endsWith("gradle.kts")) scriptFileName else "$scriptFileName.gradle")
  // createFileThrowing fails the whole launch if the file cannot be written.
  fsService.createFileThrowing(tmpFile, tmpFileContent.toByteArray())
  return tmpFile
}

/**
 * Only gets the file-system service for the address and asks it for a new temporary directory; it
 * throws when there is no service.
 */
private suspend fun createInitTmpDir(directoryForTmpFile: FileAddress): ProtocolPath {
  val fsService = requireNotNull(fsService(directoryForTmpFile)) {
    "Cannot find FsService for $directoryForTmpFile "
  }
  return fsService.createTempDir()
}


private const val IS_TEST = "IS_TEST"
//Text of intellij gradle test init script
internal const val FLEET_INIT_SCRIPT = """

import groovy.xml.MarkupBuilder
import org.gradle.api.tasks.testing.TestDescriptor
import org.gradle.api.tasks.testing.TestListener
import org.gradle.api.tasks.testing.TestOutputEvent
import org.gradle.api.tasks.testing.TestOutputListener
import org.gradle.api.tasks.testing.TestResult
import org.gradle.api.Task
import org.gradle.api.tasks.testing.Test


class IJTestEventLogger {
  static def configureTestEventLogging(def task) {
    task.addTestListener(
      new TestListener() {
        @Override
        void beforeSuite(TestDescriptor descriptor) {
          logTestEvent("beforeSuite", descriptor, null, null)
        }

        @Override
        void afterSuite(TestDescriptor descriptor, TestResult result) {
          logTestEvent("afterSuite", descriptor, null, result)
        }

        @Override
        void beforeTest(TestDescriptor descriptor) {
          logTestEvent("beforeTest", descriptor, null, null)
        }

        @Override
        void afterTest(TestDescriptor descriptor, TestResult result) {
          logTestEvent("afterTest", descriptor, null, result)
        }
      }
    )

    task.addTestOutputListener(new TestOutputListener() {
      @Override
      void onOutput(TestDescriptor descriptor, TestOutputEvent event) {
        logTestEvent("onOutput", descriptor, event, null)
      }
    })
  }

  static def logTestEvent(testEventType, TestDescriptor testDescriptor, testEvent, testResult) {
    def writer = new StringWriter()
    def xml = new MarkupBuilder(writer)
    xml.event(type: testEventType) {
      test(id: testDescriptor.id, parentId: testDescriptor.parent?.id ?: '') {
        if (testDescriptor) {
          descriptor(name: getName(testDescriptor) ?: '', className: testDescriptor.className ?: '')
        }
        if (testEvent) {
          def message = escapeCdata(testEvent.message)
          event(destination: testEvent.destination) {
            xml.mkp.yieldUnescaped("${"$"}message")
          }
        }
        if (testResult) {
          def errorMsg = escapeCdata(testResult.exception?.message ?: '')
          def stackTrace = escapeCdata(getStackTrace(testResult.exception))
          result(resultType: testResult.resultType ?: '', startTime: testResult.startTime, endTime: testResult.endTime) {
            def exception = testResult.exception
            if (exception?.message?.trim()) xml.mkp.yieldUnescaped("<errorMsg>${"$"}errorMsg</errorMsg>")
            if (exception) xml.mkp.yieldUnescaped("<stackTrace>${"$"}stackTrace</stackTrace>")

            if ('junit.framework.ComparisonFailure'.equals(exception?.class?.name) ||
                'org.junit.ComparisonFailure'.equals(exception?.class?.name)) {
              def expected = escapeCdata(exception.fExpected)
              def actual = escapeCdata(exception.fActual)
              failureType('comparison')
              xml.mkp.yieldUnescaped("<expected>${"$"}expected</expected>")
              xml.mkp.yieldUnescaped("<actual>${"$"}actual</actual>")
              return
            }
            try {
              def fileComparisonFailure
              if ('com.intellij.rt.execution.junit.FileComparisonFailure'.equals(exception?.class?.name)) {
                fileComparisonFailure = exception
              }
              else if ('com.intellij.rt.execution.junit.FileComparisonFailure'.equals(exception?.cause?.class?.name)) {
                fileComparisonFailure = exception.cause
              }

              if (fileComparisonFailure) {
                def expected = escapeCdata(fileComparisonFailure.expected)
                def actual = escapeCdata(fileComparisonFailure.actual)
                def filePath = escapeCdata(fileComparisonFailure.filePath)
                def actualFilePath
                if (fileComparisonFailure.hasProperty('actualFilePath')) {
                  actualFilePath = escapeCdata(fileComparisonFailure.actualFilePath)
                }
                failureType('comparison')
                xml.mkp.yieldUnescaped("<expected>${"$"}expected</expected>")
                xml.mkp.yieldUnescaped("<actual>${"$"}actual</actual>")
                xml.mkp.yieldUnescaped("<filePath>${"$"}filePath</filePath>")
                if (actualFilePath) xml.mkp.yieldUnescaped("<actualFilePath>${"$"}actualFilePath</actualFilePath>")
                return
              }
            }
            catch (ignore) {
            }
            if ('junit.framework.AssertionFailedError'.equals(exception?.class?.name) || exception instanceof AssertionError) {
              failureType('assertionFailed')
              return
            }
            failureType('error')
          }
        }
      }
    }

    writeLog(writer.toString())
  }

  static String escapeCdata(String s) {
    return "<![CDATA[" + s?.getBytes("UTF-8")?.encodeBase64()?.toString() + "]]>";
  }

  static def wrap(String s) {
    if(!s) return s;
    s.replaceAll("\r\n|\n\r|\n|\r","<ijLogEol/>")
  }

  static def writeLog(s) {
    println String.format("<ijLog>%s</ijLog>", wrap(s))
  }

  static def logTestReportLocation(def report) {
    if(!report) return
    def writer = new StringWriter()
    def xml = new MarkupBuilder(writer)
    xml.event(type: 'reportLocation', testReport: report)
    writeLog(writer.toString());
  }

  static def logConfigurationError(aTitle, aMessage, boolean openSettings) {
    def writer = new StringWriter()
    def xml = new MarkupBuilder(writer)
    xml.event(type: 'configurationError', openSettings: openSettings) {
      title(aTitle)
      message(aMessage)
    }
    writeLog(writer.toString());
  }

  static def getStackTrace(Throwable t) {
    if(!t) return ''
    StringWriter sw = new StringWriter()
    t.printStackTrace(new PrintWriter(sw))
    sw.toString()
  }

  static def getName(TestDescriptor descriptor) {
    try {
      return descriptor.getDisplayName()
    } catch (Throwable ignore) {
      return descriptor.getName()
    }
  }
}

gradle.taskGraph.whenReady { taskGraph ->
  taskGraph.allTasks.each { Task task ->
    if (task instanceof Test) {
      try {
        //try {
        //  def urls = task.classpath.files.findAll {
        //    it.name == 'idea_rt.jar' || it.name.startsWith('junit')
        //  }.collect { it.toURI().toURL() }
        //  def classLoader = Class.forName("org.gradle.launcher.daemon.bootstrap.DaemonMain").getClassLoader()
        //  if (classLoader instanceof URLClassLoader) {
        //    for (URL url : urls) {
        //      classLoader.addURL(url)
        //    }
        //  }
        //  else {
        //    logger.error("unable to enhance gradle daemon classloader with idea_rt.jar")
        //  }
        //}
        //catch (all) {
        //  logger.error("unable to enhance gradle daemon classloader with idea_rt.jar", all)
        //}

        IJTestEventLogger.logTestReportLocation(task.reports?.html?.entryPoint?.path)
        IJTestEventLogger.configureTestEventLogging(task)
        task.testLogging.showStandardStreams = false
      }
      catch (all) {
        logger.error("", all)
      }
    }
  }
}
"""

/**
 * @return arguments to pass through Gradle to create init script
 */
internal suspend fun createInitScriptArguments(workingDir: FileAddress, initScripts: Map<String, String>): MutableList<String> {
  // Returns a mutable list so callers can extend it. Each map entry adds exactly two items,
  // "--init-script" followed by the file path.
  val initScriptsArgs = mutableListOf<String>()
  // One directory is created before the loop, even when initScripts is empty, so that every script
  // of this launch is written beside the others.
  val initTmpDir = createInitTmpDir(workingDir)
  for ((initScriptRawId, initScriptText) in initScripts) {
    // The lambda ignores its FsService argument and returns the shared directory, which replaces
    // createInitTmpFile's default of one directory per file.
    val initTmpFile = createInitTmpFile(workingDir, initScriptRawId, initScriptText) { initTmpDir }
    initScriptsArgs.addAll(listOf("--init-script", initTmpFile.joinToString()))
  }
  // Entries follow the map's iteration order, so the --init-script options appear in that order.
  return initScriptsArgs
}

//Text of gradle test init script to attach debugger (should analog "-agentlib:jdwp=..." jvm arg)
internal fun makeGradleScript(): String = """class FleetNetworkUtils {
  static int findAvailableSocketPort() throws IOException {
    ServerSocket serverSocket = new ServerSocket(0)
    try {
      int port = serverSocket.getLocalPort();
      // workaround for linux : calling close() immediately after opening socket
      // may result that socket is not closed
      //noinspection SynchronizationOnLocalVariableOrMethodParameter
      synchronized (serverSocket) {
        try {
          //noinspection WaitNotInLoop
          serverSocket.wait(1);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      if (port <= -1) {
        throw new IOException("Failed to find available port");
      }
      return port;
    } finally {
      serverSocket.close()
    }
  }
}

gradle.taskGraph.whenReady { taskGraph ->
  taskGraph.allTasks.each { Task task ->
    if (task instanceof JavaForkOptions) {
      task.doFirst {
        def jvmArgs = task.jvmArgs.findAll{!it?.startsWith('-agentlib:jdwp') && !it?.startsWith('-Xrunjdwp')}
        def agentArg = "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=" + FleetNetworkUtils.findAvailableSocketPort()
        jvmArgs << agentArg
        task.jvmArgs = jvmArgs
      }
    }
  }
}"""
