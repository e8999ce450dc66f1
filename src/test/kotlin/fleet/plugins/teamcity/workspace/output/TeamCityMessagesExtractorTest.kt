package fleet.plugins.teamcity.workspace.output

import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class TeamCityMessagesExtractorTest {
  @Test
  fun `a test run's output is split into service messages and raw output, also across chunks`(): Unit = runBlocking {
    val messages = ArrayList<String>()
    val raw = StringBuilder()
    val extractor = TeamCityMessagesExtractor({ messages.add(it.messageName + " " + it.attributes["name"]) }, { raw.append(it.bytes.decodeToString()) })
    extractor.process(Blob("start\n##teamcity[testStarted name='a|]b']\n##team".encodeToByteArray()))
    extractor.process(Blob("city[testFailed name='a|]b' message='x']\ndone".encodeToByteArray()))
    extractor.flush()
    assertEquals(listOf("testStarted a]b", "testFailed a]b"), messages)
    assertEquals("start\ndone", raw.toString())
  }
}
