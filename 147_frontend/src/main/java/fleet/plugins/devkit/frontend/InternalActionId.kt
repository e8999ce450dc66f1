/*
 * Lists the development actions, each paired with a fixed "development/" string. Each constant
 * wraps its string in an ActionId exposed through id. The constructor parameter is not kept as a
 * property, so the raw string can be reached only through that ActionId. Renaming a constant
 * leaves its id unchanged, while editing the string changes the id the constant exposes.
 */
package fleet.plugins.devkit.frontend

import elnovia.model.ActionId

enum class InternalActionId(id: String) {
  BrowseDatabase("development/browse-database"),
  BrowseWorkspaceDatabase("development/browse-workspace-database"),
  LogLongException("development/log-long-exception"),
  ThrowPlainException("development/throw-plain-exception"),
  ThrowIntentException("development/throw-intent-exception"),
  ThrowOomError("development/throw-oom-error"),
  ThrowSagaException("development/throw-saga-exception"),
  Log10Exceptions("development/log-10-exceptions"),
  TestNotifications("development/test-notifications"),
  ThrowExceptionOnWorkspaceServer("development/throw-exception-on-workspace-server"),
  ThrowIjOomAuto("development/throw-ij-oom-auto"),
  ThrowIjOomManual("development/throw-ij-oom-manual"),
  PerformGarbageCollection("development/perform-garbage-collection"),
  TestKeychain("development/test-keychain"),
  OpenFleetConfiguration("development/open-fleet-configuration"),
  AddDebugJavaAgentToFleetConfiguration("development/add-debug-java-agent-to-fleet-configuration"),
  ShowMarkupScopes("development/show-markup-scopes"),
  TriggerSegfault("development/trigger-segfault"),
  CaptureScreenshot("development/capture-screenshot"),
  CaptureSkpicture("development/capture-skpicture"),
  EmulateDispatchersIoOverload("development/emulate-dispatchers-io-overload"),
  EmulateEDTOverload("development/emulate-edt-overload"),
  ShowSampleProgress("development/show-sample-progress");
  /**
   * Built once per constant when the enum initialises, from that constant's constructor argument.
   */
  val id = ActionId(id)
}
