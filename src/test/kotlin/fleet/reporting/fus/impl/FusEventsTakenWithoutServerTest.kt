package fleet.reporting.fus.impl

import fleet.dock.api.DockContextElement
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.reportingEnabled
import fleet.net.withHttpClientApi
import fleet.reporting.fus.api.LogEventId
import fleet.reporting.fus.api.LogGroupId
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/** With statistics allowed and no config address set, each logged event waited in the job's channel for good. */
class FusEventsTakenWithoutServerTest {
  @Test
  fun `events logged without a config address are taken by the job`(): Unit = runBlocking {
    System.clearProperty("fus.config.url")
    val event = LogEventId(LogGroupId("fleet.actions", 1), "action.invoked")
    withTimeout(20_000) {
      withHttpClientApi(null, { null }) { client ->
        withContext(DockContextElement(reportingEnabled, true)) {
          withFusSendMachinery({ client.httpClient() }, Files.createTempDirectory("fus")) { _, machinery ->
            withFus(client, { it }, machinery, "1.0", MutableStateFlow<Boolean>(true), FusApiKind.Main, null, { salt: String, id: String -> salt + id }) { fus ->
              repeat(3) { fus.eventLogger.logEvent(event, emptyMap()) }
              // the job tells each event it takes to the monitors
              assertEquals(3, fus.fusEventsSerialized.take(3).toList().size)
            }
          }
        }
      }
    }
  }
}
