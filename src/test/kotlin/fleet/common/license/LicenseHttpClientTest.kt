package fleet.common.license

import kotlin.test.Test
import kotlin.test.assertTrue

class LicenseHttpClientTest {
  @Test
  fun `the licence server stand-in refuses every request`() {
    val licence = BaseLicenseRequest.LicenseRequest("user", 100020003, 0L, "", "FLP")
    val trial = BaseLicenseRequest.TrialLicenseRequest("user", 100020003, 0L, "", "FLP")
    val anonymous = BaseLicenseRequest.AnonymousTrialLicenseRequest(100020003, 0L, "", "FLP")
    val results = listOf(
      LicenseHttpClient.licenseFetch(licence),
      LicenseHttpClient.trialFetch(trial),
      LicenseHttpClient.anonymousTrialFetch(anonymous, "FLP"),
    )
    assertTrue(results.all { it is LicensesResult.Error })
  }
}
