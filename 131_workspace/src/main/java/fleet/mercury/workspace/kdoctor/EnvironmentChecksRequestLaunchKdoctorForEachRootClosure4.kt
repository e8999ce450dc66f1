/*
 * Turns a root paired with its host into a kdoctor request config, or null to skip the root. Only
 * macOS hosts qualify. The root also needs at least one of the Xcode, Amper Xcode, Android, Gradle
 * or standalone Amper configurators, and a FleetXcodeFinderApi service for it. Java home and Xcode
 * developer directory paths are read from the root's toolchains when present.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.Os
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.singleService
import fleet.common.topology.Host
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.toolchain.common.api.get

internal object EnvironmentChecksRequestLaunchKdoctorForEachRootClosure4 : (Pair<SharedProjectRootEntity, Host>) -> KdoctorRequestConfig? {
  override fun invoke(pair: Pair<SharedProjectRootEntity, Host>): KdoctorRequestConfig? {
    val (root, host) = pair
    return if (host.os != Os.Macos) {
      null
    }
    else {
      val isXcode = root.configurators.contains(XCODE_CONFIGURATOR_ID) || root.configurators.contains(AMPER_XCODE_CONFIGURATOR_ID)
      val isAndroid = root.configurators.contains(ANDROID_CONFIGURATOR_ID)
      val isGradle = root.configurators.contains(GRADLE_CONFIGURATOR_ID)
      val isStandaloneAmper = root.configurators.contains(AMPER_CONFIGURATOR_ID)
      if (!isXcode && !isAndroid && !isGradle && !isStandaloneAmper) {
        null
      }
      else {
        val finder = singleService(FleetXcodeFinderApi, root)
        if (finder == null) {
          null
        }
        else {
          // Either value stays null when its toolchain key has nothing set for the root.
          val javaHome = JAVA_HOME_TOOLCHAIN_KEY.get(root)?.fileAddress?.path?.joinToString()
          val developerDir = XCODE_TOOLCHAIN_KEY.get(root)?.fileAddress?.path?.joinToString()
          // gradleProject starts equal to gradle; the launch handler later clears it for Android
          // roots that lack local.properties.
          KdoctorRequestConfig(
            xcode = isXcode,
            android = isAndroid,
            gradle = isGradle,
            gradleProject = isGradle,
            root = root,
            javaHome = javaHome,
            developerDir = developerDir,
          )
        }
      }
    }
  }
}
