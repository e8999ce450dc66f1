package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity

/**
 * What a kdoctor run checks for one project root on a macOS host, and the toolchain paths
 * (JAVA_HOME, DEVELOPER_DIR) it is run with; null paths are left to the execution environment.
 */
internal data class KdoctorRequestConfig(
  val xcode: Boolean,
  val android: Boolean,
  val gradle: Boolean,
  val gradleProject: Boolean,
  val root: SharedProjectRootEntity,
  val javaHome: String?,
  val developerDir: String?,
)
