/*
 * Lists the debugger's UI actions as enum constants. Each constant is bound to a slash-separated
 * string, which becomes its ActionId. Most strings use the debug/ prefix, and a few use
 * go-to-panel/ or goto/.
 */
package fleet.frontend.ui.triggers

import elnovia.model.ActionId

enum class DebugActionIds(rawId: String) {
  NewDebugView("debug/new-tool"),
  JumpToDebugView("debug/jump-to-tool"),
  AttachToProcess("debug/attach-to-process"),
  ToggleBreakpoint("debug/toggle-breakpoint"),
  ToggleBreakpointEnabled("debug/toggle-enabled-breakpoint"),
  Resume("debug/resume"),
  Pause("debug/pause"),
  Stop("debug/stop"),
  StepOver("debug/step-over"),
  StepInto("debug/step-into"),
  ForceStepInto("debug/force-step-into"),
  StepOut("debug/step-out"),
  QuickEvaluateExpression("debug/quick-evaluate-expression"),
  NewDebugConsole("debug/console/new-tool"),
  JumpToDebugConsole("debug/console/jump-to-tool"),
  OpenBreakpointsSettings("debug/breakpoints/jump-to-tool"),
  OpenBreakpointSettings("debug/open-breakpoint-settings"),
  DebugInContext("debug/debug-at-caret"),
  AddBreakpoint("go-to-panel/add-exception-breakpoint/open"),
  DeleteBreakpoint("debug/remove-breakpoint"),
  DropFrame("debug/drop-frame"),
  ContextMenu("debug/stack-frame-context-menu/open"),
  CancelProvider("goto/close");

  /**
   * Built once per constant when the enum initializes. rawId is only a constructor parameter and
   * is not stored, so callers must read this id.
   */
  val id = ActionId(rawId)
}
