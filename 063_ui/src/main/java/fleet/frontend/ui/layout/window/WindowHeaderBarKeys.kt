package fleet.frontend.ui.layout.window

/**
 * Each string must stay distinct, since KeyAttr enforces unique keys across entities.
 */
object WindowHeaderBarKeys {
  val BranchSelector = WindowHeaderBarKey("branchSelector")
  val LoginProfileButton = WindowHeaderBarKey("loginProfileButton")
  val CollaborationWidget = WindowHeaderBarKey("collaborationWidget")
  val ProfilingWidget = WindowHeaderBarKey("profilingWidget")
  val StatsWidget = WindowHeaderBarKey("statsWidget")
  val ActionLatencyWidget = WindowHeaderBarKey("actionLatencyWidget")
}
