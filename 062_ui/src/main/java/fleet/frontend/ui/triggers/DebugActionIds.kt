/*
 * Maps each debugger command to the string action identifier it is registered under. Each constant
 * wraps its string in an ActionId, so callers can refer to a command by its enum constant rather
 * than by the raw string.
 */
package fleet.frontend.ui.triggers

import elnovia.model.ActionId

enum class DebugActionIds(id: String) {
    NewDebugView("debug/new-tool"),
    JumpToDebugView("debug/jump-to-tool"),
    AttachToProcess("debugger/attach-to-process"),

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

    /**
     * Unlike most entries, this id is not under the debug prefix. It names a go-to-panel open
     * action.
     */
    AddBreakpoint("go-to-panel/add-exception-breakpoint/open"),

    DeleteBreakpoint("debug/remove-breakpoint"),

    DropFrame("debug/drop-frame"),

    ContextMenu("debug/stack-frame-context-menu/open"),
    CancelProvider("goto/close");
    /**
     * The constructor takes a plain String, and this property wraps it once per constant. Each
     * read of id on a constant therefore returns that constant's single ActionId instance.
     */
    val id = ActionId(id)
}
