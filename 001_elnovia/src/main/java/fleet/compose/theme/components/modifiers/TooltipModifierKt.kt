/*
 * Extension functions that append a tooltip modifier to a Modifier with then, built either from
 * composable content or from optional text and trigger, each defaulting to a 500 millisecond
 * delay.
 */
package fleet.compose.theme.components.modifiers

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.model.Trigger

fun Modifier.tooltip(delayInMillis: Long = 500, tooltip: @Composable () -> Unit): Modifier = then(TooltipModifier(tooltip, delayInMillis))

fun Modifier.tooltip(text: String?, trigger: Trigger? = null, delayInMillis: Long = 500): Modifier = then(
  TextTooltipModifier(text, trigger, delayInMillis)
)

fun Modifier.tooltip(trigger: Trigger, delayInMillis: Long = 500): Modifier = then(
  TextTooltipModifier(null, trigger, delayInMillis)
)
