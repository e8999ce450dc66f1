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
import fleet.util.logging.KLogger
import fleet.util.logging.logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.dropDownList
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.listModel
import elnovia.ui.events.HandlerScope

private val logger: KLogger by lazy { logger<NewAvdEntity>() }

@Composable
fun ElnoviaContext.ConfigurationStep(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
  onPrevious: HandlerScope.() -> Unit,
  onCreate: HandlerScope.() -> Unit,
  onChangeStep: (step: Step) -> Unit
) {
  // Both the definition and the system image must be chosen in earlier steps. If either is
  // missing, the error is logged and nothing is drawn for this step.
  val definition = entity.definition ?: run {
    logger.error { "definition was null" }
    return
  }

  val systemImage = entity.systemImage ?: run {
    logger.error { "systemImage was null" }
    return
  }

  // This fetches the service defaults for the chosen definition and system image, then stores them
  // on the entity. Until that write lands, entity.properties stays null and the loading screen is
  // shown. A stored value also replaces any properties already on the entity.
  LaunchedBackgroundEffect {
    val properties = service.getDefaultUserProperties(definition, systemImage)
    change {
      entity.properties = properties
    }
  }

  if (entity.properties == null) {
    LoadingScreen(modifier.fillMaxSize())
  } else {
    // The summary list holds one placeholder item, so the factory draws the Summary block exactly
    // once.
    NewAvdLayout(heading = "SUMMARY",
      listModel = listModel(
        listOf(Unit),
        listItemBuilder = {},
        factory = { _, _ ->
          Summary(
            definition = definition,
            systemImage = systemImage,
            onChangeStep = onChangeStep
          )
        }
      ),
      modifier = modifier,
      content = {
        ConfigurationContent(
          entity = entity,
          onPrevious = onPrevious,
          onNext = onCreate,
          modifier = Modifier
        )
      }
    )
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
  // it is used some other way. The value is a snapshot for this composition, and every edit below
  // copies from it.
  val properties = requireNotNull(entity.properties)
  val scope = rememberCoroutineScope()

  Column(modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(16.dp)
  ) {
    Column(
      modifier = Modifier
        .weight(1f)
        .fillMaxWidth(),
      content = {
        DeviceNameRow(
          name = properties.name,
          onChange = { name ->
            scope.update(entity, properties.copy(name = name))
          }
        )
        if (!properties.isHardwareFromDefinition) {
          StartupOrientationRow(
            orientation = properties.orientation,
            onChange = { orientation ->
              scope.update(entity, properties.copy(orientation = orientation))
            }
          )

          DeviceFrameGroup(checked = properties.hasDeviceFrame,
            onCheckedChanged = { checked ->
              scope.update(entity, properties.copy(hasDeviceFrame = checked))
            }
          )
        }

        if (!properties.isCameraFixed) {
          CameraGroup(front = properties.frontCamera,
            back = properties.backCamera,
            onSelectFront = { front ->
              scope.update(entity, properties.copy(frontCamera = front))
            }, onSelectBack = { back ->
              scope.update(entity, properties.copy(backCamera = back))
            }
          )
        }

        if (!properties.isNetworkFixed) {
          NetworkGroup(speed = properties.networkSpeed,
            latency = properties.networkLatency,
            onSelectSpeed = { speed ->
              scope.update(entity, properties.copy(networkSpeed = speed))
            }, onSelectLatency = { latency ->
              scope.update(entity, properties.copy(networkLatency = latency))
            }
          )
        }
      }
    )

    Row(modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween
    ) {
      Button(text = "Previous", onClick = onPrevious)
      // Create runs the onCreate handler passed into ConfigurationStep. This screen does not check
      // the properties itself before that handler runs.
      Button(text = "Create", onClick = onNext)
    }
  }
}

/**
 * Each edit replaces the whole AvdProperties object inside a change transaction, built by copying
 * from the snapshot the UI was drawn with. Two edits launched before the next recomposition both
 * copy the same snapshot, so the later write drops the earlier field change.
 */
internal fun CoroutineScope.update(entity: NewAvdEntity, properties: AvdProperties) {
  launch {
    change {
      entity.properties = properties
    }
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
    // Clicking either summary row takes the user back to the step that chose that value, the
    // device definition or the system image.
    Row(
      modifier = Modifier
        .padding(horizontal = 12.dp, vertical = 6.dp)
        .clickable(onClick = { onChangeStep(Step.DEFINITION) }),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      content = {
        Icon(id = definition.iconName, contentDescription = null)

        Text(
          text = "${definition.manufacturerName} ${definition.deviceTypeName}",
          modifier = Modifier
        )
      }
    )

    Row(
      modifier = Modifier
        .padding(horizontal = 12.dp, vertical = 6.dp)
        .clickable(onClick = { onChangeStep(Step.SYSTEM_IMAGE) }),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      content = {
        Icon(
          id = if (systemImage.isAtd) {
            "/icons/avdmanager/AtdApi"
          } else {
            "/icons/avdmanager/Api"
          },
          modifier = Modifier.requiredSize(24.dp),
          contentDescription = null
        )

        Text(text = systemImage.availableApiName,
          modifier = Modifier
        )
      }
    )
  }
}

@Composable
private fun ElnoviaContext.ConfigurationRow(
  title: String, modifier: Modifier = Modifier, block: @Composable RowScope.() -> Unit
) {
  // Titles take weight 0.2 and the controls weight 0.4 of the row, so every title lines up in a
  // column of the same width. The end padding keeps the controls away from the right edge.
  Row(modifier = modifier.padding(end = 32.dp),
    horizontalArrangement = Arrangement.spacedBy(32.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = {
      UiText(text = title,
        modifier = Modifier.weight(0.2f)
      )
      block()
    }
  )
}

@Composable
private fun ColumnScope.ConfigurationGroup(
  title: String, block: @Composable ColumnScope.() -> Unit
) {
  // The padding is 24dp above and 8dp below, which separates one group from the group before it.
  UiText(text = title,
    modifier = Modifier.padding(0.dp, 24.dp, 0.dp, 8.dp),
    style = TextStyleKeys.Header3SemiBold
  )
  block()
}

@Composable
private fun ElnoviaContext.InputRow(
  title: String, content: String, modifier: Modifier = Modifier, onChange: (value: String) -> Unit
) {
  // The text input state is created once from the initial content and kept across recompositions.
  // A later change to the name made elsewhere does not reach the field. Only typed changes flow
  // outward, through onChange.
  val state = state { createTextInputData(content) }

  ConfigurationRow(title = title,
    modifier = modifier,
    block = {
      textInput(
        model = textInputModel(state, onAction = { action ->
          when (action) {
            is TextInputAction.ValueChanged -> onChange(action.value)
          }
        }),
        modifier = Modifier.weight(0.4f),
      )
    }
  )
}

@Composable
private fun <T> ElnoviaContext.DropdownRow(
  title: String,
  items: List<T>,
  selectedItem: T,
  presentationFn: (item: T) -> String,
  modifier: Modifier = Modifier,
  onSelect: HandlerScope.(value: T) -> Unit
) {
  ConfigurationRow(title = title,
    modifier = modifier,
    block = {
      dropDownList(
        items = items,
        selectedItem = selectedItem,
        presentationFn = presentationFn,
        modifier = Modifier.weight(0.4f),
        onSelect = onSelect
      )
    }
  )
}

@Composable
internal fun ElnoviaContext.DeviceNameRow(name: String, onChange: (value: String) -> Unit) {
  InputRow(
    title = "Device Name",
    content = name,
    modifier = Modifier.fillMaxWidth(),
    onChange = { onChange(it) }
  )
}

@Composable
internal fun ElnoviaContext.StartupOrientationRow(
  orientation: AvdOrientation, onChange: (orientation: AvdOrientation) -> Unit
) {
  // SQUARE has a display name but is not offered here, so it can only appear as the initial
  // selected orientation.
  DropdownRow(title = "Startup Orientation",
    items = listOf(AvdOrientation.PORTRAIT, AvdOrientation.LANDSCAPE),
    selectedItem = orientation,
    presentationFn = AvdOrientation::displayName,
    onSelect = { onChange(it) })
}

/**
 * These when expressions list every constant, so adding an enum constant fails to compile until a
 * display name is added here.
 */
internal fun AvdOrientation.displayName(): String =
  when (this) {
    AvdOrientation.PORTRAIT -> "Portrait"
    AvdOrientation.LANDSCAPE -> "Landscape"
    AvdOrientation.SQUARE -> "Square"
  }

@Composable
internal fun ColumnScope.DeviceFrameGroup(
  checked: Boolean, onCheckedChanged: (Boolean) -> Unit
) {
  Checkbox(
    checked = checked,
    onCheckedChanged = onCheckedChanged,
    text = "Enable device frame",
    modifier = Modifier.padding(vertical = 8.dp)
  )
}

@Composable
internal fun ColumnScope.CameraGroup(
  front: AvdCameraOption,
  back: AvdCameraOption,
  onSelectFront: (front: AvdCameraOption) -> Unit,
  onSelectBack: (back: AvdCameraOption) -> Unit
) {
  ConfigurationGroup(
    title = "Camera",
    block = {
      DropdownRow(
        title = "Front",
        items = AvdCameraOption.entries.toList() - AvdCameraOption.VIRTUAL_SCENE,
        selectedItem = front,
        presentationFn = AvdCameraOption::displayName,
        onSelect = {
          onSelectFront(it)
        }
      )

      DropdownRow(
        title = "Back",
        items = AvdCameraOption.entries.toList(),
        selectedItem = back,
        presentationFn = AvdCameraOption::displayName,
        onSelect = {
          onSelectBack(it)
        }
      )
    }
  )
}

internal fun AvdCameraOption.displayName(): String =
  when (this) {
    AvdCameraOption.NONE -> "None"
    AvdCameraOption.VIRTUAL_SCENE -> "Virtual Scene"
    AvdCameraOption.EMULATED -> "Emulated"
    AvdCameraOption.WEBCAM -> "Web Camera"
  }

@Composable
internal fun ColumnScope.NetworkGroup(
  speed: AvdNetworkSpeedOption,
  latency: AvdNetworkLatencyOption,
  onSelectSpeed: (speed: AvdNetworkSpeedOption) -> Unit,
  onSelectLatency: (latency: AvdNetworkLatencyOption) -> Unit
) {
  ConfigurationGroup(
    title = "Network",
    block = {
      DropdownRow(
        title = "Speed",
        items = AvdNetworkSpeedOption.entries.toList(),
        selectedItem = speed,
        presentationFn = AvdNetworkSpeedOption::displayName,
        onSelect = {
          onSelectSpeed(it)
        }
      )

      DropdownRow(
        title = "Latency",
        items = AvdNetworkLatencyOption.entries.toList(),
        selectedItem = latency,
        presentationFn = AvdNetworkLatencyOption::displayName,
        onSelect = {
          onSelectLatency(it)
        }
      )
    }
  )
}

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

internal fun AvdNetworkLatencyOption.displayName(): String =
  when (this) {
    AvdNetworkLatencyOption.NONE -> "None"
    AvdNetworkLatencyOption.UMTS -> "UMTS"
    AvdNetworkLatencyOption.EDGE -> "EDGE"
    AvdNetworkLatencyOption.GPRS -> "GPRS"
  }
