package fleet.mercury.protocol

import kotlin.test.Test
import kotlin.test.assertEquals

class AndroidDeviceTitleTest {
  @Test
  fun `a device title shows the bare serial, and the empty device none`() {
    val device = AndroidDeviceInfo.EMPTY.copy(serial = AndroidDeviceSerial("emulator-5554"), displayName = "Pixel 8")
    assertEquals("Pixel 8 (emulator-5554) [OFFLINE]", device.title())
    assertEquals(" [OFFLINE]", AndroidDeviceInfo.EMPTY.title())
  }
}
