/*
 * Registers terminal markup processors as entities, builds themed popup modifiers, and runs a
 * suspend action while a popup shows a progress message after a delay and is hidden once the
 * action ends.
 */
package fleet.frontend.run.api.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.run.impl.terminal.TerminalMarkupFactoryEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Each call creates a new TerminalMarkupFactoryEntity and stores the processor made by invoking
 * factory once, when the contribution is registered.
 */
@ContributionPoint
fun ContributionScope.terminalMarkupProcessor(factory: () -> TerminalMarkupProcessor) {
  new(TerminalMarkupFactoryEntity) {
    set(TerminalMarkupFactoryEntity.processorAttr, factory())
  }
}

@Composable
internal fun ElnoviaContext.paddedTerminalPopupModifier(): Modifier {
  // The padding comes after the background and border, so the 8dp by 4dp gap lies inside the
  // filled, bordered area.
  return filledTerminalPopupModifier()
    .padding(horizontal = 8.dp, vertical = 4.dp)
}

@Composable
fun ElnoviaContext.filledTerminalPopupModifier(): Modifier {
  return  Modifier
    .background(theme[ThemeKeys.popupBackground])
    .border(Thickness.regular, theme[ThemeKeys.border])
}

suspend fun<T> TerminalMarkupOnClickPopup.withProgressMessage(
  message: String,
  showDelay: Long = 300,
  action: suspend CoroutineScope.() -> T,
): T = coroutineScope {
  // Shows the message only if the action takes longer than showDelay
  var progressJob: Deferred<Unit>? = null
  try {
    // The progress coroutine is a child of this scope, so an exception from action also cancels
    // it.
    progressJob = async {
      delay(showDelay)
      yield()
      this@withProgressMessage.setRenderer {
        UiText(message)
      }
    }
    action()
  }
  finally {
    // Cancelling and joining before hide means the progress renderer cannot be set after the popup
    // is cleared; hide also removes any content the action itself placed there.
    progressJob?.cancelAndJoin()
    this@withProgressMessage.hide()
  }
}
