package fleet.plugins.devkit.frontend

import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Propagate
import elnovia.model.buildAction
import kotlinx.coroutines.launch

/**
 * The internal actions of the devkit, offered only to developers of the program: errors of each
 * kind raised or logged on purpose, the out-of-memory errors of the backend, garbage collection,
 * a crash of the process, and captures of the window as a screenshot or a Skia picture.
 */
fun ContributionScope.internalActions() {
  actions(
    InternalAction(InternalActionId.LogLongException.id, "Log Long Exception", perform = InternalActionsInternalActionsClosure),
    InternalAction(InternalActionId.ThrowPlainException.id, "Throw Plain Exception", perform = InternalActionsInternalActionsClosure2),
    InternalAction(InternalActionId.ThrowOomError.id, "Throw Out of Memory Error", perform = InternalActionsInternalActionsClosure4),
    InternalAction(buildAction(InternalActionId.ThrowSagaException.id, "Throw Saga Exception", InternalActionsInternalActionsClosure5)),
    InternalAction(InternalActionId.Log10Exceptions.id, "Log 10 Exceptions") {
      // The errors are logged from a coroutine of the action's scope, 100 ms apart.
      launch(block = InternalActionsInternalActionsClosure6x1)
      Propagate.STOP
    },
    InternalAction(InternalActionId.ThrowIjOomAuto.id, "Throw Backend Out of Memory Error (Automatic)") {
      launch { InternalActionsInternalActionsClosure9x1()(this) }
      Propagate.STOP
    },
    InternalAction(InternalActionId.ThrowIjOomManual.id, "Throw Backend Out of Memory Error (Manual)") {
      launch { InternalActionsInternalActionsClosure10x1()(this) }
      Propagate.STOP
    },
    InternalAction(InternalActionId.PerformGarbageCollection.id, "Perform Garbage Collection", perform = InternalActionsInternalActionsClosure11),
    InternalAction(InternalActionId.TriggerSegfault.id, "Trigger Segfault", perform = InternalActionsInternalActionsClosure16),
    InternalAction(buildAction(InternalActionId.CaptureScreenshot.id, "Capture Screenshot", InternalActionsInternalActionsClosure17)),
    InternalAction(buildAction(InternalActionId.CaptureSkpicture.id, "Capture SkPicture", InternalActionsInternalActionsClosure18)),
  )
}
