package fleet.common.util

import fleet.api.Directory
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Location
import fleet.api.ProtocolPath
import fleet.util.UID
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class LocationUtilsTest {
  private val dir = FileAddress(HostId(UID.fromString("host")), ProtocolPath.fromNioPath(Path.of("/tmp/project")))

  @Test
  fun directoryGivesItsOwnAddress() {
    assertEquals(dir, Directory(dir).getFileOrDirectory())
    assertEquals(dir, getFileOrDirectory(Directory(dir)))
  }

  @Test
  fun unknownLocationGivesNull() {
    assertNull(getFileOrDirectory(Location.Unknown))
  }
}
