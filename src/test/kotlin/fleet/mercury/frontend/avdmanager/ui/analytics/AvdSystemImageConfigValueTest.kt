package fleet.mercury.frontend.avdmanager.ui.analytics

import fleet.mercury.protocol.avdmanager.AvdSystemImage
import kotlin.test.Test
import kotlin.test.assertEquals

class AvdSystemImageConfigValueTest {
  private fun image(tags: String, abi: String) =
    AvdSystemImage("r", 34, "34", abi, "t", tags, false, AvdSystemImage.Category.Other, null, null)

  @Test
  fun playStoreWinsOverGoogleApisAndAbiFollows() {
    assertEquals(listOf("google_play", "arm64-v8a"), image("google_apis,google_apis_playstore", "arm64-v8a").reportedConfig())
  }

  @Test
  fun unknownTraitsAreLeftOut() {
    assertEquals(emptyList(), image("default", "mips").reportedConfig())
  }
}
