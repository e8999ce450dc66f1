/*
 * Handles each file system event for one root, including the initial null. A missing root sets
 * triggered to false. Otherwise, unless triggered already holds true, it writes a
 * KdoctorLaunchEntity to shared state inside a change, with the config flags and the environment
 * overrides.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.exists
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import java.util.concurrent.atomic.AtomicReference

internal class EnvironmentChecksRequestLaunchKdoctorForEachRootClosure5x4(
  private val host: Host,
  private val rootAddr: FileAddress,
  private val triggered: AtomicReference<Boolean?>,
  private val config: KdoctorRequestConfig,
  private val execEnv: Map<String, String>,
) : suspend (FsEvent?) -> Unit {
  override suspend fun invoke(event: FsEvent?) {
    val fs = host.fs.fs
    val rootExists = fs.exists(rootAddr.path)
    if (!rootExists) {
      triggered.set(false)
    }
    else if (triggered.get() != true) {
      // Android counts as ready only when the root has local.properties; a missing file also
      // clears the gradle project flag for Android roots.
      val androidReady = config.android && fs.exists(rootAddr.path.child("local.properties"))
      change {
        shared {
          KdoctorLaunchEntity(
            config.xcode,
            androidReady,
            config.gradle,
            config.gradleProject && (!config.android || androidReady),
            config.root,
            // Only the variables whose values differ from the execution environment
            buildMap {
              config.javaHome?.let { put("JAVA_HOME", it) }
              config.developerDir?.let { put("DEVELOPER_DIR", it) }
            }.filterNot { (key, value) -> execEnv[key] == value },
          )
        }
      }
    }
  }
}
