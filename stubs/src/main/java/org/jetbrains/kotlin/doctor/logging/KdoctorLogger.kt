// Stand-in for the logger of the kdoctor library (environment checks for Kotlin Multiplatform projects).
package org.jetbrains.kotlin.doctor.logging

/** Where the checks write what they do. */
abstract class KdoctorLogger {
  abstract fun log(text: String)
  abstract fun warning(text: String)
  abstract fun error(text: String)
  abstract fun debug(text: String)
}
