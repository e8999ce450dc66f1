package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Body
import fleet.compose.theme.components.Caption
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdDefinition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.list.ListView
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
  // The highlighted category starts from the entity's current one.
  val listState = defaultListState(mutableStateOf(entity.definitionCategory))
  // Only a single selection changes the category. Empty or multiple selections are ignored.
  val listModel =
    listModel(
      items = AvdDefinition.Category.entries,
      listState = listState,
      onSelect = { selection ->
        val value = selection.singleOrNull() ?: return@listModel
        coroutineScope.launch { entity.applyCategory(value) }
      },
      content = { category, _ ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
          category.iconKey?.let { Icon(it) }
          Body(text = category.name)
        }
      }
    )
  NewAvdLayout(
    stepTitle = "DEVICE TYPE",
    stepContent = listModel,
    modifier = modifier,
    rightPaneContent = {
      DefinitionDisplay(
        entity = entity,
        service = service,
        onNext = onNext,
      )
    }
  )
}

@Composable
private fun ElnoviaContext.DefinitionDisplay(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  onNext: HandlerScope.() -> Unit,
  modifier: Modifier = Modifier,
) {
  val searchState = state { "" }
  // Starts as an empty list. The service call runs on Dispatchers.Default, off the UI thread.
  val allDefinitions: List<AvdDefinition> by produceState(emptyList()) {
    value = withContext(Dispatchers.Default) { service.loadAllDefinitions() }
  }
  // Recomputed when the loaded list arrives or the entity's category changes. Until loading
  // finishes, the list is empty.
  val filteredDefinitions = remember(allDefinitions, entity.definitionCategory) {
    allDefinitions.filter { it.category == entity.definitionCategory }
  }

  val coroutineScope = rememberCoroutineScope()
  // The pending choice stays local and reaches the entity only on confirm. Picking zero or several
  // items sets it to null.
  var definition by remember { mutableStateOf(entity.definition) }
  // Saves the chosen definition only when it differs from the entity's, then moves on.
  val onConfirm: HandlerScope.() -> Unit = {
    requireNotNull(definition)
    if (definition != entity.definition) {
      // The save runs in the background. onNext is called right away without waiting for it.
      coroutineScope.launch { entity.saveDefinition(definition) }
    }
    onNext()
  }
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    searchState.SearchArea()
    ListView(
      items = filteredDefinitions,
      modifier = Modifier.width(400.dp).weight(1f),
      onSelect = { definition = it.singleOrNull() },
      onConfirm = onConfirm,
      content = { item, itemModifier ->
        DefinitionListItem(item, itemModifier)
      }
    )
  }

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
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
      Caption(definition.displayName, maxLines = 2)
      // Null parts are dropped, so both null gives an empty line. Example: manufacturer "acme"
      // with name "One" shows "ACME One".
      val names = definition
        .let { listOfNotNull(it.manufacturer?.uppercase(), it.manufacturerName) }
        .joinToString(" ")
      Body(
        text = names,
        height = 16,
        modifier = Modifier.weight(1f),
        color = Body.Color.Tertiary,
      )
    }
    if (definition.playStore) {
      Icon(IconKeys.Plugins.Avd.playStore)
    }
  }
}

private val AvdDefinition.Category.iconKey: ThemeKey<String>?
  get() = when (this) {
    AvdDefinition.Category.PHONE -> IconKeys.SimulationTypes.phonePhysical
    AvdDefinition.Category.TABLET -> IconKeys.SimulationTypes.tabletPhysical
    AvdDefinition.Category.WEAR_OS -> IconKeys.SimulationTypes.wearPhysical
    AvdDefinition.Category.DESKTOP -> IconKeys.SimulationTypes.desktopPhysical
    AvdDefinition.Category.TV -> IconKeys.SimulationTypes.tvPhysical
    AvdDefinition.Category.AUTOMOTIVE -> IconKeys.SimulationTypes.automotivePhysical
    // LEGACY has no icon, so its row shows only the name.
    AvdDefinition.Category.LEGACY -> null
  }
