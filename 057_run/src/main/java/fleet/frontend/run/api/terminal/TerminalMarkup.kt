/*
 * Provides shared terminal markup helpers. A contribution point registers a markup processor. Two
 * popup modifiers build on each other. A suspend helper runs an action alongside a progress job
 * and always hides its popup afterwards.
 */
package fleet.frontend.run.api.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.impl.terminal.TerminalMarkupFactoryEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

import elnovia.ElnoviaContext

/**
 * Contributes a [TerminalMarkupProcessor] created by [factory].
 */
@ContributionPoint
fun ContributionScope.terminalMarkupProcessor(factory: () -> TerminalMarkupProcessor) {
  // The factory is called once, when the contribution is made, and the resulting processor is
  // stored on a new entity through processorAttr.
  new(TerminalMarkupFactoryEntity) {
    set(TerminalMarkupFactoryEntity.processorAttr, factory())
  }
}

@Composable
fun ElnoviaContext.filledTerminalPopupModifier(): Modifier =
  Modifier
    .background(theme[ThemeKeys.popupBackground])
    .border(Thickness.regular, theme[ThemeKeys.border])

/**
 * Padding is applied after the background and border, so it sits inside them and the filled area
 * covers the padding too.
 */
@Composable
fun ElnoviaContext.paddedTerminalPopupModifier(): Modifier =
  filledTerminalPopupModifier().padding(horizontal = 8.dp, vertical = 4.dp)

/**
 * Runs [action] and shows a progress message after a [showDelay].
 *
 * When the [action] fails or succeeds, the progress message is hidden.
 *
 * @param showDelay defaults to 300ms.
 */
suspend fun <T> TerminalMarkupOnClickPopup.withProgressMessage(
  message: String,
  showDelay: Long = 300,
  action: suspend CoroutineScope.() -> T,
): T = coroutineScope {
  // This starts as null so the finally block can skip cancelling if async never started.
  var progressMessage: Deferred<*>? = null
  try {
    // The progress job runs as a child of this coroutineScope, concurrently with the action, and
    // receives the delay, the popup and the message.
    progressMessage = async(block = TerminalMarkupWithProgressMessageClosure2x1(showDelay, this@withProgressMessage, message))
    action()
  }
  finally {
    // Without this cancel, coroutineScope would wait for the child to finish on its own. Joining
    // makes sure the job is finished before the hide below runs.
    progressMessage?.cancelAndJoin()
    // This runs on success, failure and cancellation alike.
    this@withProgressMessage.hide()
  }
}
