/*
 * Renders one existing Android device as a row in the devices list. The class is a composable
 * function object that holds the device, coroutine scope, view model and tab entity given at
 * construction. When Compose calls it with a row scope, it draws ExistingDeviceItem at full width.
 * It hands that item six further callable objects, all built from those same held values. A new
 * set of the six objects is created on every invocation, so none of them carries state across
 * recompositions.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.ItemCellColors
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.AndroidDeviceInfo

import kotlinx.coroutines.CoroutineScope

import elnovia.ElnoviaContext

/**
 * Implementing the composable function type (RowScope, ItemCellColors) -> Unit lets an instance be
 * passed wherever row-content lambdas are expected. All four constructor values are fixed for the
 * object's lifetime and are forwarded unchanged to the nested objects.
 */
internal class ExistingDevicesPanelExistingDevicesListClosure5x2(private val androidDeviceInfo: AndroidDeviceInfo,
                                                                 private val coroutineScope: CoroutineScope,
                                                                 private val viewModel: ExistingDevicesPanelViewModel,
                                                                 private val entity: AvdManagerTabEntity) : @Composable (RowScope, ItemCellColors) -> Unit {
    /**
     * The RowScope is cast to ElnoviaContext so Elnovia-based components can be called; this throws
     * ClassCastException if the caller passes a scope that is not also a ElnoviaContext. The
     * ItemCellColors argument is not used here.
     */
    @Composable override operator fun invoke(p0: RowScope, p1: ItemCellColors): Unit = with(p0 as ElnoviaContext) {
        // The arguments are positional, so their order must match ExistingDeviceItem's parameter
        // list. The first five nested objects receive the scope, view model, device and entity.
        // The sixth receives only the scope, view model and device, with no entity.
        ExistingDeviceItem(androidDeviceInfo,
                           Modifier.fillMaxWidth(),
                           ExistingDevicesPanelExistingDevicesListClosure5x2x1(coroutineScope,
                                                                               viewModel,
                                                                               androidDeviceInfo,
                                                                               entity),
                           ExistingDevicesPanelExistingDevicesListClosure5x2x2(coroutineScope,
                                                                               viewModel,
                                                                               androidDeviceInfo,
                                                                               entity),
                           ExistingDevicesPanelExistingDevicesListClosure5x2x3(coroutineScope,
                                                                               viewModel,
                                                                               androidDeviceInfo,
                                                                               entity),
                           ExistingDevicesPanelExistingDevicesListClosure5x2x4(coroutineScope,
                                                                               viewModel,
                                                                               androidDeviceInfo,
                                                                               entity),
                           ExistingDevicesPanelExistingDevicesListClosure5x2x5(coroutineScope,
                                                                               viewModel,
                                                                               androidDeviceInfo,
                                                                               entity),
                           ExistingDevicesPanelExistingDevicesListClosure5x2x6(coroutineScope,
                                                                               viewModel,
                                                                               androidDeviceInfo))
    }
}
