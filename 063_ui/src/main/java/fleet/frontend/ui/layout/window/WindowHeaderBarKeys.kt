/*
 * Predefined header bar keys; each wraps a string equal to its property name, and each fits the
 * entity's keyAttr.
 */
package fleet.frontend.ui.layout.window

object WindowHeaderBarKeys {
  val branchSelector = WindowHeaderBarKey("branchSelector")
  val loginProfileButton = WindowHeaderBarKey("loginProfileButton")
  val collaborationWidget = WindowHeaderBarKey("collaborationWidget")
  val profilingWidget = WindowHeaderBarKey("profilingWidget")
  val statsWidget = WindowHeaderBarKey("statsWidget")
  val actionLatencyWidget = WindowHeaderBarKey("actionLatencyWidget")
}
