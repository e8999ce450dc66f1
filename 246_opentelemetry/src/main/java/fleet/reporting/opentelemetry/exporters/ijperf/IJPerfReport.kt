package fleet.reporting.opentelemetry.exporters.ijperf

import kotlinx.serialization.Serializable

/**
 * The JSON stats reports generated are `#ij-perf` compatible.
 */
@Serializable
data class IJPerfReport(
  // required:
  val version: String,            // report schema/format version
  val generated: String,          // "from report generation time down to seconds"
  val project: String,            // project name a.k.a. group ID
  val os: String,                 // OS family
  val runtime: String,            // runtime JVM version
  val build: String,              // IJ Perf's "Application version": IDE / product short name (e.g., "IDEA-IC")
  val buildDate: String,          // IDE / product release date "in YYYYMMDD format"
  val stats: Stats,
  val traceEvents: List<Int>,     // "Number of trace events by phase / Process / Thread"
  val totalDurationActual: Long,  // "total activity duration"
  val items: List<IJPerfRecord>,
) {
  /**
   * VERSION holds the schema version the caller is expected to write into the version field; the
   * constructor never fills it in, so a report built with another string is not tied to this
   * constant.
   */
  companion object {
    const val VERSION: String = "36"
  }

  /**
   * Stats holds the plugin count plus component and service counts, each split by scope.
   */
  @Serializable
  data class Stats(
    val plugin: Int,         // # of unique plugins reported on
    val component: Stat,
    val service: Stat
  )

  /**
   * Stat gives one count per scope: application, project and module.
   */
  @Serializable
  data class Stat(
    val app: Int,
    val project: Int,
    val module: Int
  )
}
