package fleet.reporting.fus.impl

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

class FusEventMergerTest {
  private fun event(id: String, time: Long) = LogEventSurrogate(
    FusRecorderSurrogate("R", 1), "P", emptyMap(), false, time, "1.0", "s",
    LogEventGroupSurrogate("g", 1, false), 0, LogEventActionSurrogate(id, emptyMap(), 1))

  @Test
  fun `equal events close in time are written once with a count`(): Unit = runBlocking {
    val written = mutableListOf<String>()
    val merger = FusEventMerger { written.add(it) }
    merger.issueEvent(listOf(event("a", 0), event("a", 1000), event("b", 2000)))
    merger.writeLastEvent()
    assertEquals(2, written.size)
    assertEquals(true, written[0].contains("\"count\":2"))
  }

  @Test
  fun `without a config address setting nothing is fetched`() {
    System.clearProperty("fus.config.url")
    assertNull(fusConfigUrlSetting(isInternal = false))
  }

  @Test
  fun `config version is chosen by build borders`() {
    val text = """{"versions":[{"majorBuildVersionBorders":{"from":"1.0","to":"2.0"},"endpoints":{"send":"a"}},
      {"majorBuildVersionBorders":{"from":"2.0"},"endpoints":{"send":"b"}}]}"""
    assertEquals("b", parseFusConfig(text, fleet.dock.connectors.fus.FusApiKind.Main, "2.5")?.sendEndpoint)
  }

  @Test
  fun `usage counters are kept within an hour and reset when the hour changes`() {
    val stats = EventStats()
    val params = FusParams(com.jetbrains.fus.reporting.model.lion4.FusRecorder("R", 1), 0, "d", FusClientData('L', emptyMap()), false,
                           fleet.dock.connectors.fus.ProductCode("FL"), "s", "1.0")
    val data = EventData(fleet.reporting.fus.api.LogEventId(fleet.reporting.fus.api.LogGroupId("g", 1), "e"), emptyMap(), emptyMap(), 0, 0)
    repeat(2) { maybeEvent(stats, null, params, "m", data) }
    assertEquals(2, stats.globalCount.get())
    stats.lastPeriod.set(System.currentTimeMillis() / 3_600_000L - 1)
    maybeEvent(stats, null, params, "m", data)
    assertEquals(1, stats.globalCount.get())
  }
}
