// Stand-in for the compatibility report of the kdoctor library (environment checks for Kotlin Multiplatform projects).
package org.jetbrains.kotlin.doctor.entity

/** Versions of [environment] from [minIncl] (included) up to [maxExcl] (left out); a missing bound is open. */
data class EnvironmentRange(val environment: String, val minIncl: String? = null, val maxExcl: String? = null) {
  fun contains(version: String): Boolean =
    (minIncl == null || compareVersions(version, minIncl) >= 0) && (maxExcl == null || compareVersions(version, maxExcl) < 0)
}

/** A known problem: it holds where a found version lies outside one of its [environments]' ranges. */
data class CompatibilityProblem(
  val reportVersion: String?,
  val reason: String,
  val required: Boolean,
  val environments: Set<EnvironmentRange>,
)

/** Known problems of environment versions. */
data class Compatibility(val kdoctorVersion: String, val problems: List<CompatibilityProblem>) {
  companion object {
    /** The published report; this stand-in has none to fetch and fails, as an unreachable report does. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun download(system: MacosSystem): Compatibility = throw UnsupportedOperationException("no compatibility report")
  }
}

/** Compares dotted versions number by number; a missing part counts as 0, a part that is no number as text. */
internal fun compareVersions(a: String, b: String): Int {
  val x = a.trim().split('.', '-')
  val y = b.trim().split('.', '-')
  for (i in 0 until maxOf(x.size, y.size)) {
    val p = x.getOrElse(i) { "0" }
    val q = y.getOrElse(i) { "0" }
    val c = (p.toIntOrNull() ?: 0).compareTo(q.toIntOrNull() ?: 0).takeIf { it != 0 || (p.toIntOrNull() != null && q.toIntOrNull() != null) }
            ?: p.compareTo(q)
    if (c != 0) return c
  }
  return 0
}
