/*
 * Builds a Gradle run request that runs a fetchClasspath task added by an injected init script,
 * and returns it as a cold flow of strings together with the file address and semaphore. Nothing
 * executes until the returned flow is collected.
 */
package fleet.mercury.workspace.gradle

import fleet.api.FileAddress
import fleet.gradle.protocol.GradleRunTask
import fleet.util.logging.KLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Semaphore

/**
 * Initialized on first use, and shared with the stderr logging in this package.
 */
internal val logger: KLogger by lazy(GradleBuildScriptClasspathLoggerClosure2)

fun fetchGradleBuildScriptClasspath(
  fileAddress: FileAddress,
  androidSemaphore: Semaphore,
): Flow<String> {
  // The script walks the root project's build script classpath breadth-first and prints each
  // resolved component once, since the visited set drops repeats. Unresolved dependencies are
  // skipped. The quiet and plain-console flags cut Gradle's own output, and the '+' prefix marks
  // the lines that matter among what remains.
  val gradleConfiguration = GradleRunTask(
    tasks = listOf("fetchClasspath"),
    args = listOf("--quiet", "--console=plain", "--no-daemon"),
    initScripts = mutableMapOf(
      // Init script that prints every build script classpath dependency as "+<id>"
      "classpathCollector.gradle.kts" to
        "import java.util.*\n" +
        "\n" +
        "allprojects {\n" +
        "    afterEvaluate {\n" +
        "        if (path == \":\") {\n" +
        "            tasks.create(\"fetchClasspath\") {\n" +
        "                doLast {\n" +
        "                    val visited = hashSetOf<ResolvedComponentResult>()\n" +
        "                    val queue = LinkedList<Set<DependencyResult>>()\n" +
        "                    var current = project.buildscript.configurations[ScriptHandler.CLASSPATH_CONFIGURATION].incoming.resolutionResult.root.also { visited += it }.dependencies\n" +
        "                    while (true) {\n" +
        "                        for (dependency in current) {\n" +
        "                            with((dependency as? ResolvedDependencyResult)?.selected?.takeIf(visited::add) ?: continue) {\n" +
        "                                println(\"+\$id\")\n" +
        "                                queue.add(dependencies)\n" +
        "                            }\n" +
        "                        }\n" +
        "                        if (queue.isEmpty()) break\n" +
        "                        current = queue.poll()\n" +
        "                    }\n" +
        "                }\n" +
        "            }\n" +
        "        }\n" +
        "    }\n" +
        "}"
    ),
  )
  // The flow builder defers the work, so each collection starts the body again with the same
  // request.
  return flow(GradleBuildScriptClasspathFetchGradleBuildScriptClasspathClosure(fileAddress, androidSemaphore, gradleConfiguration))
}
