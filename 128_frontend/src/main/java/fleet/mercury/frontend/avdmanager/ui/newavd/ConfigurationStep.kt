/*
 * Renders the configuration step of the new-AVD flow for an entity that already has a definition
 * and a system image. A background effect asks the service for default properties and passes them
 * to a kernel change; until entity.properties is set, only a loading screen shows. After that, a
 * summary list, whose rows return to earlier steps, sits beside the settings content and a row
 * built from the previous and create handlers. Edits reach the entity through update, which
 * launches a change carrying a new AvdProperties on a coroutine scope. Shared row and group
 * helpers build labelled text inputs, dropdowns and checkboxes, and the displayName extensions
 * give each enum value its label.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.TextStyleKeys
import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.LoadingScreen
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdCameraOption
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdNetworkLatencyOption
import fleet.mercury.protocol.avdmanager.AvdNetworkSpeedOption
import fleet.mercury.protocol.avdmanager.AvdOrientation
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.dropDownList
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.listModel
import elnovia.ui.events.HandlerScope


@Composable
fun ElnoviaContext.ConfigurationStep(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
  onPrevious: HandlerScope.() -> Unit,
  onCreate: HandlerScope.() -> Unit,
  onChangeStep: (step: Step) -> Unit
) {
  // Both values are needed for the defaults request and for the summary. If either is missing, the
  // error is logged and this composition draws nothing.
  val definition = entity.definition ?: run {
    logger.error { "definition was null" }
    return
  }

  val systemImage = entity.systemImage ?: run {
    logger.error { "systemImage was null" }
    return
  }

  // The defaults depend on this definition and system image pair. The entity and the fetched
  // properties are wrapped in a closure and handed to change, which runs in the background effect
  // rather than in composition.
  LaunchedBackgroundEffect {
    val properties = service.getDefaultUserProperties(definition, systemImage)
    change(ConfigurationStepConfigurationStepClosure1x1(entity, properties))
  }

  // Null properties mean the defaults have not arrived yet, so the loading screen takes the whole
  // space given by the caller's modifier.
  if (entity.properties == null) {
    LoadingScreen(modifier.fillMaxSize())
  } else {
    // The summary list holds one placeholder row, not selectable, so the renderer draws the
    // Summary block exactly once.
    NewAvdLayout(
      "SUMMARY",
      listModel(1, item = { _ ->
        ListItem(Unit, Unit, selectable = ConfigurationStepConfigurationStepClosure2(this, Unit)) { _ ->
          Summary(definition, systemImage, onChangeStep)
        }
      }),
      modifier,
    ) {
      // The create handler is passed in as the content's onNext, so the last step's "next" action
      // is creation.
      ConfigurationContent(entity, onPrevious, onCreate)
    }
  }
}

@Composable
fun ElnoviaContext.ConfigurationContent(
  entity: NewAvdEntity,
  onPrevious: HandlerScope.() -> Unit,
  onNext: HandlerScope.() -> Unit,
  modifier: Modifier = Modifier
) {
  // ConfigurationStep only calls this once entity.properties is non-null, so this throws only when
  // it is used some other way. The value is a snapshot for this composition, and every edit
  // copies from it.
  val properties = requireNotNull(entity.properties)
  // The scope survives recomposition and is cancelled when this composable leaves the composition,
  // so anything launched on it stops with the screen.
  val scope = rememberCoroutineScope()

  Column(modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(16.dp)
  ) {
    // weight(1f) gives the settings column all height left after the bottom row is measured, which
    // keeps that row pinned to the bottom.
    Column(
      modifier = Modifier
        .weight(1f)
        .fillMaxWidth(),
      content = ConfigurationStepConfigurationContentClosure1x1(properties, scope, entity),
    )

    // SpaceBetween pushes the row's first and last children, built from onPrevious and onNext, to
    // opposite edges.
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      content = ConfigurationStepConfigurationContentClosure1x2(onPrevious, onNext),
    )
  }
}

/**
 * Returns at once, and the change runs later inside a coroutine. If coroutineScope is cancelled
 * before that coroutine starts, the edit never reaches the entity.
 */
internal fun update(coroutineScope: CoroutineScope, entity: NewAvdEntity, properties: AvdProperties) {
  coroutineScope.launch {
    change(ConfigurationStepUpdateClosure1x1(entity, properties))
  }
}

@Composable
private fun ElnoviaContext.Summary(
  definition: AvdDefinition,
  systemImage: AvdSystemImage,
  onChangeStep: (step: Step) -> Unit,
  modifier: Modifier = Modifier
) {
  Column(modifier = modifier) {
    // Padding comes before clickable, so the click target is the content area inside the 12dp by
    // 6dp padding. A click sends the user back to Step.DEFINITION.
    Row(
      modifier = Modifier
        .padding(horizontal = 12.dp, vertical = 6.dp)
        .clickable(onClick = { onChangeStep(Step.DEFINITION) }),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      content = ConfigurationStepSummaryClosure1x2(definition),
    )

    // Same layout as the definition row, but a click returns to Step.SYSTEM_IMAGE.
    Row(
      modifier = Modifier
        .padding(horizontal = 12.dp, vertical = 6.dp)
        .clickable(onClick = { onChangeStep(Step.SYSTEM_IMAGE) }),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      content = ConfigurationStepSummaryClosure1x4(systemImage),
    )
  }
}

@Composable
private fun ElnoviaContext.ConfigurationRow(
  title: String, modifier: Modifier = Modifier, block: @Composable RowScope.() -> Unit
) {
  // The title weighs 0.2, and both helpers give their control 0.4, so the width left after the
  // fixed space splits 1:2. For example, a 600dp row minus 32dp end padding and 32dp spacing
  // leaves 536dp: about 179dp for the title and 357dp for the control.
  Row(modifier = modifier.padding(end = 32.dp),
    horizontalArrangement = Arrangement.spacedBy(32.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    UiText(text = title,
      modifier = Modifier.weight(0.2f)
    )
    block()
  }
}

@Composable
private fun ElnoviaContext.ConfigurationGroup(
  title: String, block: @Composable ElnoviaContext.() -> Unit
) {
  // A 24dp gap above and 8dp below set each group header apart from the rows before and after it.
  UiText(text = title,
    modifier = Modifier.padding(0.dp, 24.dp, 0.dp, 8.dp),
    style = TextStyleKeys.Header3SemiBold
  )
  // The block runs without a row or column scope, so its rows are stacked by whatever layout hosts
  // the group.
  block()
}

@Composable
private fun ElnoviaContext.InputRow(
  title: String, content: String, modifier: Modifier = Modifier, onChange: (value: String) -> Unit
) {
  // The input's state is created from content through state. Typed text reaches callers only
  // through the onInput closure that wraps onChange.
  val state = state { createTextInputData(content) }

  ConfigurationRow(title = title,
    modifier = modifier,
  ) {
    textInput(
      model = textInputModel(state, onInput = ConfigurationStepInputRowClosure1x1(onChange)),
      modifier = Modifier.weight(0.4f),
    )
  }
}

@Composable
private fun <T : Any> ElnoviaContext.DropdownRow(
  title: String,
  items: List<T>,
  selectedItem: T,
  presentationFn: (item: T) -> String,
  modifier: Modifier = Modifier,
  onSelect: HandlerScope.(value: T) -> Unit
) {
  // Items, selection, labels and the select handler go straight to dropDownList, which takes the
  // 0.4 weight next to the title.
  ConfigurationRow(title = title,
    modifier = modifier,
  ) {
    dropDownList(
      items = items,
      selectedItem = selectedItem,
      presentationFn = presentationFn,
      modifier = Modifier.weight(0.4f),
      onSelect = onSelect
    )
  }
}

@Composable
internal fun ElnoviaContext.DeviceNameRow(deviceName: String, updateDeviceName: (value: String) -> Unit) {
  InputRow(
    title = "Device Name",
    content = deviceName,
    modifier = Modifier.fillMaxWidth(),
    onChange = updateDeviceName,
  )
}

@Composable
internal fun ElnoviaContext.StartupOrientationRow(
  initialOrientation: AvdOrientation, updateInitialOrientation: (orientation: AvdOrientation) -> Unit
) {
  // Only portrait and landscape are offered here, in that order.
  DropdownRow(title = "Startup Orientation",
    items = listOf(AvdOrientation.PORTRAIT, AvdOrientation.LANDSCAPE),
    selectedItem = initialOrientation,
    presentationFn = ConfigurationStepStartupOrientationRowClosure,
    onSelect = { updateInitialOrientation(it) })
}

/**
 * The when covers every constant without an else branch, so adding an AvdOrientation value breaks
 * compilation until it gets a label here. The same holds for the other displayName functions.
 */
internal fun AvdOrientation.displayName(): String =
  when (this) {
    AvdOrientation.PORTRAIT -> "Portrait"
    AvdOrientation.LANDSCAPE -> "Landscape"
    AvdOrientation.SQUARE -> "Square"
  }

@Composable
internal fun ElnoviaContext.DeviceFrameGroup(
  deviceFrame: Boolean, updateDeviceFrame: (Boolean) -> Unit
) {
  Checkbox(
    checked = deviceFrame,
    onCheckedChange = updateDeviceFrame,
    label = "Enable device frame",
    modifier = Modifier.padding(vertical = 8.dp)
  )
}

@Composable
internal fun ElnoviaContext.CameraGroup(
  frontCamera: AvdCameraOption,
  backCamera: AvdCameraOption,
  updateFrontCamera: (front: AvdCameraOption) -> Unit,
  updateBackCamera: (back: AvdCameraOption) -> Unit
) {
  ConfigurationGroup(title = "Camera") {
    // The virtual scene is offered only for the back camera.
    DropdownRow(
      title = "Front",
      items = AvdCameraOption.entries.toList() - AvdCameraOption.VIRTUAL_SCENE,
      selectedItem = frontCamera,
      presentationFn = ConfigurationStepCameraGroupClosure1x1,
      onSelect = ConfigurationStepCameraGroupClosure1x2(updateFrontCamera),
    )

    // The back camera lists every entry, including the virtual scene.
    DropdownRow(
      title = "Back",
      items = AvdCameraOption.entries.toList(),
      selectedItem = backCamera,
      presentationFn = ConfigurationStepCameraGroupClosure1x3,
      onSelect = ConfigurationStepCameraGroupClosure1x4(updateBackCamera),
    )
  }
}

internal fun AvdCameraOption.displayName(): String =
  when (this) {
    AvdCameraOption.NONE -> "None"
    AvdCameraOption.VIRTUAL_SCENE -> "Virtual Scene"
    AvdCameraOption.EMULATED -> "Emulated"
    AvdCameraOption.WEBCAM -> "Web Camera"
  }

@Composable
internal fun ElnoviaContext.NetworkGroup(
  networkSpeed: AvdNetworkSpeedOption,
  networkLatency: AvdNetworkLatencyOption,
  updateNetworkSpeed: (speed: AvdNetworkSpeedOption) -> Unit,
  updateNetworkLatency: (latency: AvdNetworkLatencyOption) -> Unit
) {
  ConfigurationGroup(title = "Network") {
    // Both network dropdowns list every entry of their enum, in declaration order, with no
    // filtering.
    DropdownRow(
      title = "Speed",
      items = AvdNetworkSpeedOption.entries.toList(),
      selectedItem = networkSpeed,
      presentationFn = ConfigurationStepNetworkGroupClosure1x1,
      onSelect = ConfigurationStepNetworkGroupClosure1x2(updateNetworkSpeed),
    )

    DropdownRow(
      title = "Latency",
      items = AvdNetworkLatencyOption.entries.toList(),
      selectedItem = networkLatency,
      presentationFn = ConfigurationStepNetworkGroupClosure1x3,
      onSelect = ConfigurationStepNetworkGroupClosure1x4(updateNetworkLatency),
    )
  }
}

/**
 * Each speed label is the constant's own name, except FULL, which is shown as "Full".
 */
internal fun AvdNetworkSpeedOption.displayName(): String =
  when (this) {
    AvdNetworkSpeedOption.FULL -> "Full"
    AvdNetworkSpeedOption.LTE -> "LTE"
    AvdNetworkSpeedOption.HSDPA -> "HSDPA"
    AvdNetworkSpeedOption.UMTS -> "UMTS"
    AvdNetworkSpeedOption.EDGE -> "EDGE"
    AvdNetworkSpeedOption.GPRS -> "GPRS"
    AvdNetworkSpeedOption.HSCSD -> "HSCSD"
    AvdNetworkSpeedOption.GSM -> "GSM"
  }

/**
 * NONE is shown as "None", and the other latency constants use their own names as labels.
 */
internal fun AvdNetworkLatencyOption.displayName(): String =
  when (this) {
    AvdNetworkLatencyOption.NONE -> "None"
    AvdNetworkLatencyOption.UMTS -> "UMTS"
    AvdNetworkLatencyOption.EDGE -> "EDGE"
    AvdNetworkLatencyOption.GPRS -> "GPRS"
  }
