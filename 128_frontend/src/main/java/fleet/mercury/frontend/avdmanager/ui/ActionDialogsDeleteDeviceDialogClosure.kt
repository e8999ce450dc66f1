/*
 * Gives a fixed title for the device-deletion confirmation; the device info is ignored.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.mercury.protocol.AndroidDeviceInfo

internal object ActionDialogsDeleteDeviceDialogClosure : (AndroidDeviceInfo) -> String {
    override fun invoke(deviceInfo: AndroidDeviceInfo): String {
        return "Confirm Deletion"
    }

}
