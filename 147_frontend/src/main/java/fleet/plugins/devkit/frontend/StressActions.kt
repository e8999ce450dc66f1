/*
 * Defines developer stress actions for the editor that drive typing, line wrapping and
 * highlighting in a loop with short pauses. The exposed Action values wrap private factories that
 * return saga lambdas, and three of them declare the editor model as a requirement. The
 * robot-typing and type-file actions hand their work to the StressActions closures. Highlighting
 * keeps its state in a StressHighlighting entity, which is created, extended and deleted in
 * separate change transactions.
 */
package fleet.plugins.devkit.frontend

import andel.intervals.Interval
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.getEditorEntity
import fleet.kernel.change
import fleet.util.nextLongValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.components.editor.MarkupData
import elnovia.model.editorScheme
import elnovia.model.performAction
import elnovia.model.performActionAndWait
import elnovia.model.sagaAction
import elnovia.robot.awt.withRobot

val stressTypingAction: Action = InternalAction(
  ActionId("development/stress-typing"),
  "Stress Typing",
  requirements = setOf(CommonDataKeys.editorModel),
  perform = stressTyping(),
)

val typeFileWithoutRobot: Action = buildAction(
  ActionId("development/type-file-without-robot"),
  "Type File Without Robot",
  StressActionsTypeFileWithoutRobotClosure,
)

val stressTypingWithRobotAction: Action = InternalAction(
  ActionId("development/stress-typing-with-robot"),
  "Stress Typing With Robot",
  requirements = setOf(CommonDataKeys.editorModel),
  perform = stressTypingWithRobot(),
)

val stressWrapLineAction: Action = InternalAction(
  ActionId("development/stress-wrap-line"),
  "Stress Wrap Line",
  requirements = setOf(CommonDataKeys.editorModel),
  perform = stressEnter(),
)

val stressHighlightingAction: Action = InternalAction(
  ActionId("development/stress-highlighting"),
  "Stress Highlighting",
  requirements = setOf(CommonDataKeys.editorModel),
  perform = stressHighlighting(),
)

private fun stressTyping(): CoroutineScope.(ActionContext) -> Propagate = sagaAction { actionContext ->
  val times = 1_000
  val letters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"

  // Runs times - 1 = 999 typings without waiting for them to finish. Each typing must return STOP,
  // or require throws and the saga ends. The index wraps over the 62 letters, so i = 62 types '0'
  // again.
  for (i in 0..<times - 1) {
    val ctx = actionContext.put(CommonDataKeys.typedText, letters[i % letters.length].toString())
    require(performAction(ctx, CommonTrigger.Typing) == Propagate.STOP)
    delay(10)
  }
  // the last character is typed waiting for the action to complete
  val ctx = actionContext.put(CommonDataKeys.typedText, letters[(times - 1) % letters.length].toString())
  // The last character's index is 999 % 62 = 7, so the run ends by typing '7'.
  require(performActionAndWait(ctx, CommonTrigger.Typing) == Propagate.STOP)
}

private fun stressTypingWithRobot(): CoroutineScope.(ActionContext) -> Propagate = sagaAction {
  withRobot(waitForIdle = false, block = StressActionsStressTypingWithRobotClosure1x1())
}

private fun stressEnter(): CoroutineScope.(ActionContext) -> Propagate = sagaAction { ctx ->
  val times = 100
  // Runs 99 wrap-line actions, waiting for each one to finish before pausing 10 ms. Their
  // Propagate results are not checked.
  for (i in 0..<times - 1) {
    performActionAndWait(ctx, CommonTrigger.WrapLine)
    delay(10)
  }
}

private fun stressHighlighting(): CoroutineScope.(ActionContext) -> Propagate = sagaAction { actionContext ->
  val editorModel = actionContext.getEditorEntity()!!
  val mark = change {
    new(StressHighlighting::class) {
      document = editorModel.document
      layer = 0
      debugName = "Stress highlighting"
    }
  }
  // highlight the document one character at a time
  for (i in 0L..<editorModel.document.text.charCount) {
    delay(3)
    change {
      // The first step builds the collection from a single interval, and later steps add to it.
      if (mark.intervals == null) {
        mark.intervals = Intervals.fromSingle(start = i, end = i + 1, id = nextLongValue(), value = editorScheme.diffDeleted)
      } else {
        val frozenInterval = Interval(
          id = nextLongValue(),
          start = i,
          end = i + 1,
          startSticky = true,
          endSticky = true,
          attrs = editorScheme.diffDeleted,
        )
        // The entity holds its intervals as Intervals<Long, out MarkupData>; the stress mark only ever holds text
        // attribute keys, so they are extended as intervals of markup data.
        @Suppress("UNCHECKED_CAST")
        val intervals = mark.intervals as Intervals<Long, MarkupData>
        mark.intervals = intervals.addIntervals(listOf(frozenInterval))
      }
    }
  }
  change {
    // The mark may no longer exist when the loop ends, so it is deleted only if it is still there.
    if (mark.exists()) {
      delete(mark)
    }
  }
}
