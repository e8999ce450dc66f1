package fleet.mercury.frontend.avdmanager.ui.analytics

/**
 * Aggregated system image category to report to FUS.
 */
enum class AvdSystemImageReportedCategory(val value: String) {
  /**
   * The value strings, not the enum constant names, are what get reported, so constants can be
   * renamed without changing the data.
   */
  Forbidden("forbidden"),
  Other("other"),
  Performant("performant"),
  Recommended("recommended"),
}
