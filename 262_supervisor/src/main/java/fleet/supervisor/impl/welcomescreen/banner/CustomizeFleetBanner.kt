/*
 * Renders the customize-Fleet banner, records in local storage whether it was shown, and builds
 * its remembered state. Availability is either forced true by a feature flag or computed on a
 * background dispatcher starting from false.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.focusData
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.frontend.FeatureFlags

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import elnovia.ElnoviaContext
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys
import elnovia.ui.core.boundary

/**
 * The outer Box gets a fresh Modifier, while the caller's modifier is handed to the content
 * closure, so the caller's sizing and placement apply to the inner content.
 */
@Composable
fun ElnoviaContext.CustomizeFleetBanner(modifier: Modifier = Modifier) = boundary {
    Box(
        modifier = Modifier.focusData {
            put(CommonDataKeys.ActionOwnerData, ActionOwnerData.ActionOwnerName("Customize Fleet Popup", true))
        },
        content = CustomizeFleetBannerCustomizeFleetBannerClosure1x2(modifier),
    )
}

internal val cornerShape = RoundedCornerShape(8.dp)

private val WasCustomizeFleetBannerShown = LocalStorageKey("welcome-screen.customize-fleet-banner-shown", "0")

internal fun LocalStorage.setCustomizeFleetBannerShown() {
    // Stores the JSON text of true, which wasCustomizeFleetBannerShown decodes back.
    putString(WasCustomizeFleetBannerShown, Json.encodeToString(true))
}

internal fun LocalStorage.wasCustomizeFleetBannerShown(): Boolean {
    // A missing key yields false, and stored text that isn't a JSON boolean makes decodeFromString
    // throw.
    return getString(WasCustomizeFleetBannerShown)?.let { Json.decodeFromString<Boolean>(it) } ?: false
}

@Composable
fun ElnoviaContext.rememberCustomizeFleetBannerState(): CustomizeFleetBannerState {
    val isBannerAvailable =
    if (FeatureFlags.CustomizeFleetBannerAlwaysVisible) remember {
        mutableStateOf(true)
    }
    else produceState(false) {
        withContext(Dispatchers.Default, CustomizeFleetBannerRememberCustomizeFleetBannerStateIsBannerAvailableClosure2x1(this))
    }

    // Remembered without keys, so the state object keeps the State instance from the first
    // composition.
    return remember { CustomizeFleetBannerState(isBannerAvailable) }
}
