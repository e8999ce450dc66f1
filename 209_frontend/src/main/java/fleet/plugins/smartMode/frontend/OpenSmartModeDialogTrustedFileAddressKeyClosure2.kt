/*
 * Builds, on each call, the local-storage JSON key for SmartModeFileStorage, pairing a fixed key
 * name with that type's serializer.
 */
package fleet.plugins.smartMode.frontend

import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey

internal object OpenSmartModeDialogTrustedFileAddressKeyClosure2 : () -> JsonKey<SmartModeFileStorage> {

    override fun invoke(): JsonKey<SmartModeFileStorage> {
        return JsonKey(LocalStorageKey("trusted.fileAddresses", "1"), SmartModeFileStorage.serializer())
    }
}
