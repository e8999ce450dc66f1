package jetbrains.buildServer.messages.serviceMessages

import java.text.ParseException
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

class ServiceMessagesParserTest {
  private class Collector : ServiceMessageParserCallback {
    val events = mutableListOf<Any>()
    override fun regularText(regularText: String) { events += regularText }
    override fun serviceMessage(message: ServiceMessage) { events += message }
    override fun parseException(parseException: ParseException, parseErrorText: String) { events += parseException }
  }

  @Test
  fun `text and messages are told apart, attributes unescaped`() {
    val c = Collector()
    ServiceMessagesParser().parse("before ##teamcity[testFailed name='a|'b' message='x|ny' details='|[1|]'] after", c)
    assertEquals("before ", c.events[0])
    val failed = assertIs<TestFailed>(c.events[1])
    assertEquals("a'b", failed.testName)
    assertEquals("x\ny", failed.failureMessage)
    assertEquals("[1]", failed.stacktrace)
    assertEquals(" after", c.events[2])
  }

  @Test
  fun `typed messages and single arguments`() {
    assertEquals(12, assertIs<TestFinished>(ServiceMessage.parse("##teamcity[testFinished name='t' duration='12']")).testDuration)
    val m = ServiceMessage.parse("##teamcity[message 'hello||world']")!!
    assertEquals("hello|world", m.argument)
    assertNull(ServiceMessage.parse("##teamcity[testStarted name='unclosed]"))
  }

  @Test
  fun `written messages read back the same`() {
    val m = TestStdOut(mapOf("name" to "t", "out" to "line1\nline2 [x] 'q'"))
    assertEquals(m.attributes, ServiceMessage.parse(m.asString())!!.attributes)
  }

  @Test
  fun `required name is checked when asked`() {
    val c = Collector()
    ServiceMessagesParser().apply { validateRequiredAttributes = true }.parse("##teamcity[testStarted id='1']", c)
    assertIs<ParseException>(c.events.single())
  }
}
