/*
 * Adds a run-destination chooser to the run UI for one task type: the public extension registers,
 * through goToRunUiExtension, a composable built for each run configuration. That composable reads
 * the configuration's selected and available destinations and fades in only once availability is
 * known. It then shows either an install pill button when nothing is available, or a drop-down of
 * destinations. Selections become list items, and presentation turns those items into display
 * text.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.run.api.RunConfigEntity
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.pillButtonStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.api.goToRunUiExtension
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.protocol.run.TaskType
import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList

/**
 * Registers the chooser for taskType and passes installDestinationText through unchanged; when it
 * is null, the install button is shown disabled and not hoverable.
 */
fun ContributionScope.runDestinationChooser(taskType: TaskType, installDestinationText: (() -> String)?) {
  goToRunUiExtension(taskType) { runConfigEntity ->
    runDestinationChooser(
      runConfigEntity = runConfigEntity,
      installDestinationText = installDestinationText
    )
  }
}

@Composable
private fun ElnoviaContext.runDestinationChooser(
  runConfigEntity: RunConfigEntity,
  installDestinationText: (() -> String)?
) {
  val pluginScope = LocalPluginScope.current
  // A found destination set is wrapped as Selected, and a null result becomes NotSelected.
  val selectedDestinations = findRunConfigDestinations(runConfigEntity)
    ?.let(SelectedRunDestination::Selected) ?: SelectedRunDestination.NotSelected
  // Null means availability has not been fetched yet, which keeps the chooser hidden; an empty set
  // means it was fetched but nothing is available.
  val availableDestinations = findAvailableRunConfigDestinations(runConfigEntity)

  Spacer(Modifier.width(8.dp))

  // Visible once destinations are fetched and either none are available or one is already selected
  val fetchedDestinations = availableDestinations != null
  // Example: available = {A, B} with nothing selected gives false, so the drop-down stays hidden
  // until a selection exists.
  val selectedDestinationWhenFetched =
    (availableDestinations ?: emptySet()).isEmpty() || selectedDestinations is SelectedRunDestination.Selected

  AnimatedVisibility(
    visible = fetchedDestinations && selectedDestinationWhenFetched,
    modifier = Modifier.nonFocusable(),
    enter = fadeIn(),
    exit = fadeOut()
  ) {
    // Repeats the null check inside the lambda so that availableDestinations can be used as
    // non-null below.
    if (availableDestinations == null) return@AnimatedVisibility

    if (availableDestinations.isEmpty()) {
      val interactionSource = remember { MutableInteractionSource() }
      Button(
        onClick = RunDestinationChooserRunDestinationChooserClosure2x1(pluginScope, runConfigEntity),
        enabled = installDestinationText != null,
        style = pillButtonStyle(),
        modifier = Modifier.hoverable(interactionSource, installDestinationText != null),
        content = RunDestinationChooserRunDestinationChooserClosure2x2(interactionSource, installDestinationText))
    } else {
      // The available set is non-empty here, so visibility already required a Selected value; this
      // return only covers NotSelected.
      val selectedItem = selectedDestinations.toListItem() ?: return@AnimatedVisibility
      // The list is rebuilt only when the available set or the selected item changes.
      val items = remember(availableDestinations, selectedItem) {
        buildList {
          // A multi-destination selection has no Single entry of its own, so it is prepended for
          // the drop-down to show it as the current item; selecting A and B with {A, B, C}
          // available gives [Multiple(A, B), A, B, C].
          if (selectedItem is RunDestinationListItem.Multiple) add(selectedItem)
          availableDestinations.forEach { add(RunDestinationListItem.Single(it)) }
        }
      }
      dropDownList(
        items,
        selectedItem,
        RunDestinationChooserRunDestinationChooserClosure2x3,
        buttonStyle = pillButtonStyle(),
        onSelect = RunDestinationChooserRunDestinationChooserClosure2x4(pluginScope, runConfigEntity)
      )
    }
  }
}

/**
 * Exactly one destination maps to Single and any other count maps to Multiple, while NotSelected
 * maps to null.
 */
private fun SelectedRunDestination.toListItem(): RunDestinationListItem? {
  return when (this) {
    SelectedRunDestination.NotSelected -> null
    is SelectedRunDestination.Selected -> {
      if (destinations.size == 1) RunDestinationListItem.Single(destinations.first())
      else RunDestinationListItem.Multiple(destinations)
    }
  }
}

/**
 * Multiple shows its count, so three destinations give "Multiple Devices (3)", while Single shows
 * the destination's name.
 */
internal val RunDestinationListItem.presentation: String
  get() = when (this) {
    is RunDestinationListItem.Multiple -> "Multiple Devices (${destinations.size})"
    is RunDestinationListItem.Single -> destination.name
  }
