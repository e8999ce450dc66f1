/*
 * Renders the configuration form of the new-device step as a scrolling column of rows and groups,
 * each bound to one field of the held AvdProperties. Every edit builds a copy of those properties
 * with only that field replaced. It hands the copy, with the coroutine scope and entity, to
 * update. The form keeps no state of its own and shows the properties it was built with.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdProperties

import kotlinx.coroutines.CoroutineScope

/**
 * The column content is a class, so the properties, scope and entity it draws and writes back are
 * fixed at construction.
 */
internal class ConfigurationStepConfigurationContentClosure1x1(
  private val properties: AvdProperties,
  private val coroutineScope: CoroutineScope,
  private val entity: NewAvdEntity,
) : @Composable (ColumnScope) -> Unit {
  /**
   * The cast assumes the ColumnScope passed in is also an ElnoviaContext; any other scope throws
   * ClassCastException before anything is drawn.
   */
  @Composable
  override fun invoke(columnScope: ColumnScope) = with(columnScope as ElnoviaContext) {
    // The column's scope is a view context too; the rows below are drawn in it.
    // The column scrolls vertically, so the rows stay reachable when they do not fit the available
    // height; children are spaced 8 dp apart and left-aligned.
    Column(
      modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      // Each callback copies the properties this instance holds, not earlier edits, so a change
      // replaces one field against that snapshot.
      DeviceNameRow(
        deviceName = properties.displayName,
        updateDeviceName = { displayName ->
          update(coroutineScope, entity, properties.copy(displayName = displayName))
        }
      )

      StartupOrientationRow(
        initialOrientation = properties.initialOrientation,
        updateInitialOrientation = { initialOrientation ->
          update(coroutineScope, entity, properties.copy(initialOrientation = initialOrientation))
        }
      )

      DeviceFrameGroup(
        deviceFrame = properties.deviceFrame,
        updateDeviceFrame = { deviceFrame ->
          update(coroutineScope, entity, properties.copy(deviceFrame = deviceFrame))
        }
      )

      // Speed and latency share one group but get separate callbacks, each rewriting only its own
      // field.
      NetworkGroup(
        networkSpeed = properties.networkSpeed,
        networkLatency = properties.networkLatency,
        updateNetworkSpeed = { networkSpeed ->
          update(coroutineScope, entity, properties.copy(networkSpeed = networkSpeed))
        },
        updateNetworkLatency = { networkLatency ->
          update(coroutineScope, entity, properties.copy(networkLatency = networkLatency))
        },
      )

      // Front and back camera edits follow the same pattern and never touch each other's field.
      CameraGroup(
        frontCamera = properties.frontCamera,
        backCamera = properties.backCamera,
        updateFrontCamera = { frontCamera ->
          update(coroutineScope, entity, properties.copy(frontCamera = frontCamera))
        },
        updateBackCamera = { backCamera ->
          update(coroutineScope, entity, properties.copy(backCamera = backCamera))
        },
      )
    }
  }
}
