package fleet.maven.common

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class MavenVersionParsingTest {
  @Test
  fun versionIsTakenFromTheBannerLine() {
    val output = "Apache Maven 3.9.6 (bc0240f3c744dd6b6ec2920b3cd08dcc295161ae)\nMaven home: /opt/maven\nJava version: 17.0.9"
    assertEquals("3.9.6", parseMavenVersion(output))
  }

  @Test
  fun outputWithoutBannerHasNoVersion() {
    assertNull(parseMavenVersion("mvn: command not found"))
  }
}
