package fleet.common.license

import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ProductLicenseTest {
  private fun license(paidUpTo: LocalDate?, graceDays: Int) = ProductLicense(
    "id", "licensee", "assignee", "mail", "", false, "", "", graceDays, false, false, false,
    LicenseProduct("AIP", null, paidUpTo, null, emptyMap()),
  )

  @Test
  fun `a license without a paid-up date never expires`() {
    assertFalse(license(null, 0).isExpired())
  }

  @Test
  fun `a license counts as expired once its paid-up date falls before today plus the grace days`() {
    assertTrue(license(LocalDate.now().minusDays(1), 0).isExpired())
    assertTrue(license(LocalDate.now().plusDays(2), 5).isExpired())
    assertFalse(license(LocalDate.now().plusDays(10), 5).isExpired())
  }

  @Test
  fun `license dates travel as yyyy-MM-dd text`() {
    val text = Json.encodeToString(LicenseDateSerializer, LocalDate.of(2024, 3, 5))
    assertEquals("\"2024-03-05\"", text)
    assertEquals(LocalDate.of(2024, 3, 5), Json.decodeFromString(LicenseDateSerializer, text))
  }
}
