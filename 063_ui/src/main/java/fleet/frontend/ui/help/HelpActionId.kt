/*
 * Help and profiling actions, each constant carrying its own slash-separated string, which is
 * converted to an ActionId.
 */
package fleet.frontend.ui.help

import elnovia.model.ActionId

enum class HelpActionId(id: String) {
  ShowDocumentation("help/show-documentation"),
  SendFeedback("help/send-feedback"),
  ContactSupport("help/contact-support"),
  ReportIssue("help/report-issue"),
  TriggerProfiling("profiling/start-stop"),
  ProfileStartup("profiling/profile-startup"),
  CaptureMemSnapshot("profiling/mem-snapshot"),
  DiagSnapshots("profiling/diag-snapshots"),
  ShowKeymapPDF("help/show-keymap"),
  ;

  /**
   * Built once per constant; the raw string is only a constructor parameter, not a stored
   * property.
   */
  val id: ActionId = ActionId(id)
}
