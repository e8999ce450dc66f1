/*
 * Groups run task types into named sets by platform, with APPLE_DEPENDENT_TYPES joining the Xcode
 * and Mercury types and TYPES joining all three groups.
 */
package fleet.mercury.protocol

import fleet.protocol.run.TaskType

object MercuryRunDestination {
  val XCODE_TYPES: Set<TaskType> = setOf(XcodeAppRunTask.TYPE, XcodeTestRunTask.TYPE)
  val ANDROID_TYPES: Set<TaskType> = setOf(AndroidAppRunTask.TYPE, AndroidInstrumentedTestRunTask.TYPE)
  val MERCURY_TYPES: Set<TaskType> = setOf(MercuryAppRunTask.TYPE, MercuryTestRunTask.TYPE)
  val APPLE_DEPENDENT_TYPES: Set<TaskType> = XCODE_TYPES + MERCURY_TYPES
  val TYPES: Set<TaskType> = XCODE_TYPES + ANDROID_TYPES + MERCURY_TYPES
}
