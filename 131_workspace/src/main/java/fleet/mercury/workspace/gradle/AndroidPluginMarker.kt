package fleet.mercury.workspace.gradle

import fleet.api.FileAddress
import fleet.gradle.protocol.GradleRunTask
import fleet.util.logging.KLogger
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Semaphore

internal val androidPluginMarkerLogger: KLogger by lazy(AndroidPluginMarkerLoggerFactory)

/**
 * Runs Gradle in the project at fileAddress and tells whether one of its projects applies an
 * Android Gradle plugin.
 */
suspend fun fetchAndroidPluginMarker(
  fileAddress: FileAddress,
  androidSemaphore: Semaphore,
): Boolean {
  val gradleConfiguration = GradleRunTask(
    tasks = listOf("fetchAndroidPluginMarker"),
    args = listOf("--quiet", "--console=plain", "--no-daemon"),
    initScripts = mapOf(
      // Init script that prints "+true" for every project applying an Android plugin, "+false" otherwise
      "androidPluginMarker.gradle.kts" to
        "allprojects {\n" +
        "    afterEvaluate {\n" +
        "        if (path == \":\") {\n" +
        "            tasks.create(\"fetchAndroidPluginMarker\") {\n" +
        "                doLast {\n" +
        "                    for (p in rootProject.allprojects) {\n" +
        "                        val android = p.pluginManager.hasPlugin(\"com.android.application\") ||\n" +
        "                            p.pluginManager.hasPlugin(\"com.android.library\") ||\n" +
        "                            p.pluginManager.hasPlugin(\"com.android.base\")\n" +
        "                        println(\"+\$android\")\n" +
        "                    }\n" +
        "                }\n" +
        "            }\n" +
        "        }\n" +
        "    }\n" +
        "}"
    ),
  )
  return flow<Boolean> { androidPluginMarkerFlowBlock(fileAddress, androidSemaphore, gradleConfiguration) }
    .firstOrNull { it } ?: false
}
