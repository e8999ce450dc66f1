/*
 * Builds the new-device configuration step as a scrollable column of editor rows bound to one
 * AvdProperties snapshot. Each row's callback copies that snapshot with one field replaced and
 * passes it to update with the held scope and entity. All but the device-name callback log an
 * analytics event first. Every copy starts from the same snapshot, so the shown values change only
 * when a new instance gets updated properties.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.log
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.protocol.avdmanager.AvdOrientation
import fleet.mercury.protocol.avdmanager.AvdProperties
import kotlinx.coroutines.CoroutineScope

/**
 * Implements Function1 on ColumnScope so an instance can be passed where a column content lambda
 * is expected.
 */
internal class ConfigurationStepConfigurationContentClosure1x1(private val properties: AvdProperties, private val coroutineScope: CoroutineScope, private val entity: NewAvdEntity) : Function1<ColumnScope, Unit> {

  override fun invoke(column: ColumnScope) = with(column) {
    // The remembered scroll state keeps the position across recompositions; rows are spaced 8 dp
    // apart and start-aligned.
    Column(
      modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      // Renaming is the only edit here that is not logged.
      DeviceNameRow(displayName = properties.displayName, update = { displayName -> update(coroutineScope, entity, properties.copy(displayName = displayName)) })
      // Startup orientation is only offered when there is a real choice
      if (properties.orientationInfo.supported.size > 1 && properties.orientationInfo.initial != AvdOrientation.SQUARE) {
        // For example, two supported orientations with a non-square initial value shows the row;
        // picking one copies orientationInfo with only initial replaced, so the supported list is
        // kept.
        StartupOrientationRow(orientationInfo = properties.orientationInfo, update = { orientation ->
          log(AvdReports.newDeviceConfigureStartupOrientationChanged, orientation)
          update(coroutineScope, entity, properties.copy(orientationInfo = properties.orientationInfo.copy(initial = orientation)))
        })
      }
      DeviceFrameGroup(properties.deviceFrame, update = { frame ->
        log(AvdReports.newDeviceConfigureDeviceFrameChanged, frame)
        update(coroutineScope, entity, properties.copy(deviceFrame = frame))
      })
      // Speed and latency use separate callbacks, and each one changes only its own field.
      NetworkGroup(properties.networkSpeed, properties.networkLatency, updateSpeed = { speed ->
        log(AvdReports.newDeviceConfigureNetworkSpeedChanged, speed)
        update(coroutineScope, entity, properties.copy(networkSpeed = speed))
      }, updateLatency = { latency ->
        log(AvdReports.newDeviceConfigureNetworkLatencyChanged, latency)
        update(coroutineScope, entity, properties.copy(networkLatency = latency))
      })
      // The enabled flags are passed only for display; the two callbacks change just frontCamera
      // and backCamera.
      CameraGroup(frontCamera = properties.frontCamera, backCamera = properties.backCamera, frontCameraEnabled = properties.frontCameraEnabled, backCameraEnabled = properties.backCameraEnabled, updateFront = { newValue ->
        log(AvdReports.newDeviceConfigureFrontCameraChanged, newValue)
        update(coroutineScope, entity, properties.copy(frontCamera = newValue))
      }, updateBack = { newValue ->
        log(AvdReports.newDeviceConfigureBackCameraChanged, newValue)
        update(coroutineScope, entity, properties.copy(backCamera = newValue))
      })
    }
  }
}
