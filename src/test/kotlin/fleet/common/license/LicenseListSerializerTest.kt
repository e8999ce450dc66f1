package fleet.common.license

import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class LicenseListSerializerTest {
  private val json = """
    {"licenseId":"L1","licenseeName":"Org","gracePeriodDays":3,"trial":true,
     "products":[{"code":"A","fallbackDate":null,"paidUpTo":"2030-01-02","extended":null,"properties":{}},
                 {"code":"B","fallbackDate":null,"paidUpTo":null,"extended":true,"properties":{"k":"v"}}]}
  """

  @Test
  fun `license data gives one license per product, each with the shared fields`() {
    val licenses = Json.decodeFromString(LicenseListSerializer, json)
    assertEquals(listOf("A", "B"), licenses.map { it.product.code })
    assertEquals(setOf("L1"), licenses.map { it.licenseId }.toSet())
    assertEquals(listOf(3, 3), licenses.map { it.gracePeriodDays })
    assertEquals(listOf(true, true), licenses.map { it.trial })
    assertEquals(LocalDate.of(2030, 1, 2), licenses[0].product.paidUpTo)
  }

  @Test
  fun `licenses cannot be written back`() {
    val licenses = Json.decodeFromString(LicenseListSerializer, json)
    assertFailsWith<IllegalStateException> { Json.encodeToString(LicenseListSerializer, licenses) }
  }
}
