package fleet.dock.connectors

import java.time.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals

class LicensesTest {
  @Test
  fun `a licence request keeps its kind through JSON`() {
    val request: BaseLicenseRequest = BaseLicenseRequest.TrialLicenseRequest("user", "1.2.3", 42L, "", "FLP")
    val json = licenseJson.encodeToString(BaseLicenseRequest.serializer(), request)
    assertEquals(request, licenseJson.decodeFromString(BaseLicenseRequest.serializer(), json))
  }

  @Test
  fun `the dock's answer decodes into licences with their paid-up day`() {
    val data = LicenseData("id", "licensee", "assignee", "a@b.c", "", false, "", "", 3, false,
                           listOf(ProductData("FLP", LocalDate.of(2030, 1, 31)), ProductData("AIP")))
    val answer = LicenseJsons(listOf(LicenseJson(licenseJson.encodeToString(LicenseData.serializer(), data))))
    val decoded = licenseJson.decodeFromString(LicenseJsons.serializer(), licenseJson.encodeToString(LicenseJsons.serializer(), answer))
    assertEquals(listOf(data), decoded.licenses.map { it.decode() })
  }
}
