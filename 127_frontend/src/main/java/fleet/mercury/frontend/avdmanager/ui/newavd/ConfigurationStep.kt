/*
 * Renders the final new-AVD step: a summary of the chosen device definition and system image above
 * an editable form of emulator properties. ConfigurationStep requires both choices on the entity,
 * asks the service for default properties in a background effect, and shows a loading screen until
 * the entity holds properties. Each form edit copies the current AvdProperties with one field
 * replaced and passes it to update, which applies it to the entity inside a change block in a new
 * coroutine; the next composition then reads the new values back. Summary rows call onChangeStep
 * to revisit earlier steps, while Back and Create forward to the caller's handlers.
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
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.PlainIcon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.button.Button
import fleet.compose.theme.components.button.ButtonColor
import fleet.compose.theme.components.button.ButtonData
import fleet.compose.theme.components.button.ButtonSize
import fleet.compose.theme.components.button.ButtonStyle
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.LoadingScreen
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdCameraOption
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdNetworkLatencyOption
import fleet.mercury.protocol.avdmanager.AvdNetworkSpeedOption
import fleet.mercury.protocol.avdmanager.AvdOrientation
import fleet.mercury.protocol.avdmanager.AvdOrientationInfo
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.util.logging.KLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.state
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.dropDownList
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.listModel
import elnovia.ui.events.HandlerScope

/**
 * Created lazily on first use; only the two missing-input checks in ConfigurationStep log through
 * it.
 */
private val logger by lazy { KLogger.createLogger() }

@Composable
fun ElnoviaContext.ConfigurationStep(
    entity: NewAvdEntity,
    service: MercuryAvdManagerApi,
    modifier: Modifier = Modifier,
    onPrevious: (HandlerScope) -> Unit,
    onCreate: (HandlerScope) -> Unit,
    onChangeStep: (step: Step) -> Unit,
) {
    // A missing definition or system image is logged, not thrown, and the early return leaves this
    // step rendering nothing at all.
    val definition = entity.definition ?: run { logger.error { "definition was null" }; return }
    val systemImage = entity.systemImage ?: run { logger.error { "systemImage was null" }; return }

    // Fetches defaults for this exact definition and system image and stores them on the entity
    // inside a change block; storing them is what moves the screen from the loading branch to the
    // form.
    LaunchedBackgroundEffect {
        val properties = service.getDefaultUserProperties(definition, systemImage)
        change { entity.applyProperties(properties) }
    }

    // Null properties means the default properties have not been stored on the entity yet.
    if (entity.properties == null) {
        LoadingScreen(modifier.fillMaxSize())
    } else {
        NewAvdLayout(
            title = "SUMMARY",
            // a single-item list that renders the summary of the chosen definition and system image
            summaryListModel = listModel<Unit>(listOf(Unit), onAction = {}, renderItem = { _, _ ->
                Summary(definition, systemImage, onChangeStep)
            }),
            modifier = modifier,
        ) {
            // The caller's modifier is already applied to NewAvdLayout, so the content gets a
            // fresh Modifier; onCreate is wired in as the content's onNext.
            ConfigurationContent(entity,
                onPrevious,
                onCreate,
                Modifier)
        }
    }
}

@Composable
private fun ElnoviaContext.ConfigurationContent(
    entity: NewAvdEntity,
    onPrevious: (HandlerScope) -> Unit,
    onNext: (HandlerScope) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only composed from the non-null branch of ConfigurationStep, so this holds there; composing
    // it anywhere else with null properties throws IllegalArgumentException.
    val properties = requireNotNull(entity.properties)
    // Update coroutines launch in a scope tied to this composition, so they are cancelled if the
    // content leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Weight 1f lets the form take all height left over by the button row, which keeps the
        // buttons pinned to the bottom.
        Column(modifier = Modifier.weight(1f).fillMaxWidth()) {

            // Each handler rebuilds the whole AvdProperties from the value read at the top of this
            // composition, replacing a single field through nested copy calls.
            DeviceNameRow(properties.name) {
                coroutineScope.update(entity, properties.copy(name = it))
            }

            ConfigurationGroup("Hardware") {
                // The orientation is three levels deep; only its initial value changes, and the
                // supported list is carried over unchanged.
                StartupOrientationRow(properties.hardware.orientation) {
                    coroutineScope.update(entity,
                        properties.copy(hardware = properties.hardware.copy(orientation = properties.hardware.orientation.copy(initial = it))))
                }

                DeviceFrameGroup(properties.hardware.deviceFrame) {
                    coroutineScope.update(entity,
                        properties.copy(hardware = properties.hardware.copy(deviceFrame = it)))
                }

                // Both enabled flags are passed along, so CameraGroup can hide rows for cameras
                // the device lacks.
                CameraGroup(front = properties.hardware.frontCamera,
                    back = properties.hardware.backCamera,
                    frontCameraEnabled = properties.hardware.frontCameraEnabled,
                    backCameraEnabled = properties.hardware.backCameraEnabled,
                    onSelectFront = {
                        coroutineScope.update(entity,
                            properties.copy(hardware = properties.hardware.copy(frontCamera = it)))
                    },
                    onSelectBack = {
                        coroutineScope.update(entity,
                            properties.copy(hardware = properties.hardware.copy(backCamera = it)))
                    })
            }

            // Placed outside the Hardware group for display, yet speed and latency are still
            // stored under properties.hardware.
            NetworkGroup(speed = properties.hardware.networkSpeed,
                latency = properties.hardware.networkLatency,
                onSelectSpeed = {
                    coroutineScope.update(entity,
                        properties.copy(hardware = properties.hardware.copy(networkSpeed = it)))
                },
                onSelectLatency = {
                    coroutineScope.update(entity,
                        properties.copy(hardware = properties.hardware.copy(networkLatency = it)))
                })
        }

        // SpaceBetween pushes Back to the left edge and Create to the right edge.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Button(ButtonData.unelevated(id = "prevButton",
                text = "Back",
                style = ButtonStyle.Secondary(ButtonColor.Neutral,
                    ButtonSize.Normal)),
                onPress = onPrevious
            )

            Button(ButtonData.unelevated(id = "createButton",
                text = "Create",
                icon = ThemeKey.PlainIcon(IconKeys.FunctionalTypes.run)),
                onPress = onNext
            )
        }
    }
}

/**
 * Returns at once after launching; the entity changes later, inside change, and the form shows the
 * new value on the recomposition that follows.
 */
private fun CoroutineScope.update(entity: NewAvdEntity, properties: AvdProperties) {
    launch {
        change { entity.applyProperties(properties) }
    }
}

/**
 * The when has no else branch, so a new category fails to compile until it is mapped here; LEGACY
 * reuses the phone icon.
 */
private val AvdDefinition.icon: ThemeKey<String>
    get() = when (category) {
        AvdDefinition.Category.PHONE -> IconKeys.SimulationTypes.phonePhysical
        AvdDefinition.Category.TABLET -> IconKeys.SimulationTypes.tabletPhysical
        AvdDefinition.Category.WEAR_OS -> IconKeys.SimulationTypes.wearPhysical
        AvdDefinition.Category.DESKTOP -> IconKeys.SimulationTypes.desktopPhysical
        AvdDefinition.Category.TV -> IconKeys.SimulationTypes.tvPhysical
        AvdDefinition.Category.AUTOMOTIVE -> IconKeys.SimulationTypes.automotivePhysical
        AvdDefinition.Category.LEGACY -> IconKeys.SimulationTypes.phonePhysical
    }

@Composable
private fun ElnoviaContext.Summary(
    definition: AvdDefinition,
    systemImage: AvdSystemImage,
    onChangeStep: (step: Step) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // Clicking the device row jumps back to the definition step, and the image row below jumps
        // to the system-image step.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .clickable { onChangeStep(Step.DEFINITION) },
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            PlainIcon(definition.icon, Modifier.size(16.dp))
            UiText(definition.name)
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .clickable { onChangeStep(Step.SYSTEM_IMAGE) },
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Falls back to the platform when the image has no display name; the tag label appears
            // only when a tag is set.
            UiText(text = systemImage.displayNameOrNull ?: systemImage.platform.toString())
            UiText(text = systemImage.abi.toString())
            systemImage.tag?.let {
                UiText(text = it.toString())
            }
        }
    }
}

@Composable
private fun ElnoviaContext.ConfigurationRow(
    title: String,
    modifier: Modifier = Modifier,
    block: @Composable RowScope.() -> Unit,
) {
    // The title takes weight 0.2 and the controls in block use 0.4, so the title gets one third
    // and the control two thirds of the width left after padding and spacing.
    Row(
        modifier = modifier.padding(end = 32.dp),
        horizontalArrangement = Arrangement.spacedBy(32.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        UiText(text = title, modifier = Modifier.weight(0.2f))
        block()
    }
}

/**
 * Emits the header and the block straight into the caller's column rather than wrapping them in a
 * container, so group children lay out as siblings of the header.
 */
@Composable
private fun ColumnScope.ConfigurationGroup(
    title: String,
    block: @Composable ColumnScope.() -> Unit,
) {
    UiText(
        text = title,
        style = TextStyleKeys.header3SemiBold,
        modifier = Modifier.padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 8.dp),
    )
    block()
}

@Composable
private fun ElnoviaContext.InputRow(
    title: String,
    content: String,
    modifier: Modifier = Modifier,
    onChange: (String) -> Unit,
) {
    // The input state is seeded from content; typed text is reported through onChange, which
    // writes the new name into the entity.
    val state = state {
        createTextInputData(text = content)
    }
    ConfigurationRow(title, modifier) {
        textInput(
            textInputModel(state, onValueChange = { onChange(it) }),
            modifier = Modifier.weight(0.4f),
        )
    }
}

/**
 * presentationFn turns each item into its label; selectedItem marks the current choice, and
 * onSelect receives the chosen item within a HandlerScope.
 */
@Composable
private fun <T> ElnoviaContext.DropdownRow(
    title: String,
    items: List<T>,
    selectedItem: T,
    presentationFn: (item: T) -> String,
    modifier: Modifier = Modifier,
    onSelect: HandlerScope.(item: T) -> Unit,
) {
    ConfigurationRow(title, modifier) {
        dropDownList(
            items = items,
            selectedItem = selectedItem,
            presentationFn = presentationFn,
            modifier = Modifier.weight(0.4f),
            onSelect = onSelect,
        )
    }
}

@Composable
private fun ElnoviaContext.DeviceNameRow(
    name: String,
    onChange: (String) -> Unit,
) {
    InputRow("Device Name", name, modifier = Modifier.fillMaxWidth()) {
        onChange(it)
    }
}

@Composable
private fun ElnoviaContext.StartupOrientationRow(
    orientationInfo: AvdOrientationInfo,
    onChange: (AvdOrientation) -> Unit,
) {
    // Only orientations listed as supported are offered, and the current initial orientation is
    // preselected.
    DropdownRow("Startup Orientation",
        orientationInfo.supported,
        orientationInfo.initial,
        presentationFn = AvdOrientation::displayName,
        onSelect = {
            onChange(it)
        })
}

/**
 * No else branch, so each orientation needs a label here before the code compiles.
 */
private fun AvdOrientation.displayName() =
    when (this) {
        AvdOrientation.PORTRAIT -> "Portrait"
        AvdOrientation.LANDSCAPE -> "Landscape"
        AvdOrientation.SQUARE -> "Square"
    }

@Composable
private fun ColumnScope.DeviceFrameGroup(
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
) {
    // The box shows the deviceFrame flag, and toggling it hands the new flag to the caller, which
    // stores it through update.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChanged,
        text = "Enable device frame",
        modifier = Modifier.padding(vertical = 8.dp),
    )
}

@Composable
private fun ColumnScope.CameraGroup(
    front: AvdCameraOption,
    back: AvdCameraOption,
    frontCameraEnabled: Boolean,
    backCameraEnabled: Boolean,
    onSelectFront: (AvdCameraOption) -> Unit,
    onSelectBack: (AvdCameraOption) -> Unit,
) {
    // With neither camera enabled, not even the Camera header is shown.
    if (frontCameraEnabled || backCameraEnabled) {
        ConfigurationGroup("Camera") {
            if (frontCameraEnabled) {
                // The front camera list drops VIRTUAL_SCENE: of the four options labelled in
                // displayName, the front list offers three.
                DropdownRow("Front",
                    (AvdCameraOption.entries.toList() - AvdCameraOption.VIRTUAL_SCENE),
                    front,
                    presentationFn = AvdCameraOption::displayName,
                    onSelect = { onSelectFront(it) })
            }

            if (backCameraEnabled) {
                // The back camera list offers all four options, including the virtual scene.
                DropdownRow("Back",
                    AvdCameraOption.entries.toList(),
                    back,
                    presentationFn = AvdCameraOption::displayName,
                    onSelect = { onSelectBack(it) })
            }
        }
    }
}

/**
 * These labels cover exactly the options the camera dropdowns show; the missing else branch forces
 * a label for any new option.
 */
private fun AvdCameraOption.displayName() =
    when (this) {
        AvdCameraOption.NONE -> "None"
        AvdCameraOption.VIRTUAL_SCENE -> "Virtual Scene"
        AvdCameraOption.EMULATED -> "Emulated"
        AvdCameraOption.WEBCAM -> "Web Camera"
    }

@Composable
private fun ColumnScope.NetworkGroup(
    speed: AvdNetworkSpeedOption,
    latency: AvdNetworkLatencyOption,
    onSelectSpeed: (speed: AvdNetworkSpeedOption) -> Unit,
    onSelectLatency: (latency: AvdNetworkLatencyOption) -> Unit,
) {
    ConfigurationGroup("Network") {
        // Speed offers all eight options labelled below, and latency offers all four of its
        // options; each current value is preselected.
        DropdownRow("Speed",
            AvdNetworkSpeedOption.entries.toList(),
            speed,
            presentationFn = AvdNetworkSpeedOption::displayName,
            onSelect = { onSelectSpeed(it) })
        DropdownRow("Latency",
            AvdNetworkLatencyOption.entries.toList(),
            latency,
            presentationFn = AvdNetworkLatencyOption::displayName,
            onSelect = { onSelectLatency(it) })
    }
}

/**
 * Exhaustive over speed options, so the dropdown cannot show an option without a label.
 */
private fun AvdNetworkSpeedOption.displayName() =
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
 * Exhaustive over latency options, so any new option needs a label here before this compiles.
 */
private fun AvdNetworkLatencyOption.displayName() =
    when (this) {
        AvdNetworkLatencyOption.NONE -> "None"
        AvdNetworkLatencyOption.UMTS -> "UMTS"
        AvdNetworkLatencyOption.EDGE -> "EDGE"
        AvdNetworkLatencyOption.GPRS -> "GPRS"
    }
