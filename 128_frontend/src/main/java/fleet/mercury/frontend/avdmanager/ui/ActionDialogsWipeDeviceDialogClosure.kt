/*
 * Gives a fixed title for the data-wipe confirmation; the device info is ignored.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.mercury.protocol.AndroidDeviceInfo

internal object ActionDialogsWipeDeviceDialogClosure : (AndroidDeviceInfo) -> String {
    override fun invoke(deviceInfo: AndroidDeviceInfo): String {
        return "Confirm Data Wipe"
    }

}
