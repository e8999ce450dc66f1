/*
 * Builds the hardware step of the new-AVD flow: a selectable list of device categories beside the
 * definitions that belong to the entity's current category. Picking a category launches
 * selectCategory for the entity. The definition list is filtered by entity.definitionCategory,
 * with that category as a remember key. Definitions load once off the main thread. A pending
 * definition choice is kept locally and written to the entity through change only on confirm,
 * after which onNext runs.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdDefinition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.events.HandlerScope

@Composable
fun ElnoviaContext.HardwareStep(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
  onNext: HandlerScope.() -> Unit,
) {
  val coroutineScope = rememberCoroutineScope()
  val listModel =
    listModel(
      items = AvdDefinition.Category.entries,
      // The cursor starts on the entity's current category.
      listState = defaultListState(initiallySelectedItem = entity.definitionCategory),
      onSelect = { selection ->
        selection.singleOrNull()?.let { value ->
          coroutineScope.launch { selectCategory(entity, value) }
        }
      },
      renderer = CategoryListItem,
    )
  NewAvdLayout(
    selectionHeading = "DEVICE TYPE",
    listModel = listModel,
    modifier = modifier,
  ) {
    DefinitionDisplay(
      entity = entity,
      service = service,
      onNext = onNext,
    )
  }
}

@Composable
private fun ElnoviaContext.DefinitionDisplay(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  onNext: HandlerScope.() -> Unit,
  modifier: Modifier = Modifier,
) {
  val searchState = state(DefinitionSearchState)
  // Starts as an empty list, so nothing is listed until loading finishes; produceState cancels the
  // load if this composable leaves the composition.
  val allDefinitions: List<AvdDefinition> by produceState(emptyList<AvdDefinition>()) {
    value = withContext(Dispatchers.Default) { loadAvailableAvdDefinitions(service) }
  }
  // Recomputed only when the loaded list or the entity's category changes; for example, switching
  // from PHONE to TABLET keeps only definitions whose category is TABLET.
  val filteredDefinitions = remember(allDefinitions, entity.definitionCategory) {
    allDefinitions.filter { it.category == entity.definitionCategory }
  }

  val coroutineScope = rememberCoroutineScope()
  // The pending choice stays local and reaches the entity only on confirm.
  val definitionState = remember { mutableStateOf(entity.definition) }
  // Saves the chosen definition only when it differs from the entity's, then moves on.
  val onConfirm: (HandlerScope) -> Unit = { handlerScope ->
    requireNotNull(definitionState.value)
    if (definitionState.value != entity.definition) {
      // The change is launched without being awaited, so onNext runs in the same call whether or
      // not the entity has been updated yet; a null pending choice throws before either happens.
      coroutineScope.launch { change(NewAvdConfirmChange(entity, definitionState)::invoke) }
    }
    handlerScope.onNext()
  }
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(16.dp),
    content = DefinitionDisplayColumn(searchState, filteredDefinitions, onConfirm, definitionState),
  )
}

@Composable
internal fun ElnoviaContext.DefinitionListItem(
  definition: AvdDefinition,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier = modifier.padding(horizontal = 8.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
  ) {
    // The name, then size, resolution and density on a secondary line.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), content = DefinitionListItemContent(definition))
    // The Play Store icon appears only for definitions whose playStore flag is set.
    if (definition.playStore) {
      Icon(IconKeys.Plugins.Avd.playStore)
    }
  }
}

/**
 * Gives every category an icon key except LEGACY, which returns null, so callers must handle a
 * missing icon.
 */
internal val AvdDefinition.Category.iconKey: ThemeKey<String>?
  get() = when (this) {
    AvdDefinition.Category.PHONE -> IconKeys.SimulationTypes.phonePhysical
    AvdDefinition.Category.TABLET -> IconKeys.SimulationTypes.tabletPhysical
    AvdDefinition.Category.WEAR_OS -> IconKeys.SimulationTypes.wearPhysical
    AvdDefinition.Category.DESKTOP -> IconKeys.SimulationTypes.desktopPhysical
    AvdDefinition.Category.TV -> IconKeys.SimulationTypes.tvPhysical
    AvdDefinition.Category.AUTOMOTIVE -> IconKeys.SimulationTypes.automotivePhysical
    AvdDefinition.Category.LEGACY -> null
  }
