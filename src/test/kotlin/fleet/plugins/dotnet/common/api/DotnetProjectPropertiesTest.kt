package fleet.plugins.dotnet.common.api

import fleet.plugins.dotnet.common.entities.TargetFramework
import fleet.plugins.dotnet.common.entities.TargetFrameworkContext
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class DotnetProjectPropertiesTest {
  private fun roundTrip(value: DotnetProjectProperties): DotnetProjectProperties =
    Json.decodeFromString(DotnetProjectProperties.serializer(), Json.encodeToString(DotnetProjectProperties.serializer(), value))

  @Test
  fun missingStaysTheSingleValueAcrossTheWire() {
    assertSame(DotnetProjectProperties.Missing, roundTrip(DotnetProjectProperties.Missing))
  }

  @Test
  fun propertiesKeepTheirFrameworksAndActiveFlag() {
    val sent = DotnetProjectProperties.Properties(listOf(
      TargetFrameworkContext(TargetFramework("net8.0", "net8.0"), isActive = true),
      TargetFrameworkContext(TargetFramework("netstandard2.0", "netstandard2.0"), isActive = false),
    ))
    assertEquals(sent, roundTrip(sent))
  }
}
