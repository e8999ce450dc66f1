package fleet.mercury.protocol.logcat

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LogcatMessageTest {
  private fun message(level: LogLevel, tag: String = "Tag", text: String = "hello", isSystem: Boolean = false) =
    LogcatMessage(LogcatHeader(level, pid = 1, tid = 2, appName = "com.example.app", processName = "com.example.app",
                               tag = tag, timestamp = 0L, isSystem = isSystem), text)

  @Test
  fun `levels are ordered by severity and keep their logcat letter`() {
    assertTrue(LogLevel.Error > LogLevel.Warn && LogLevel.Assert > LogLevel.Error && LogLevel.Debug > LogLevel.Verbose)
    assertEquals("VDIWEA", LogLevel.entries.joinToString("") { it.char.toString() })
  }

  @Test
  fun `system entries match any query while others match tag or text ignoring case`() {
    assertTrue(message(LogLevel.Info, isSystem = true).matches("nothing like it"))
    assertTrue(message(LogLevel.Info, tag = "NetworkTag").matches("networktag"))
    assertTrue(message(LogLevel.Info, text = "Connection LOST").matches("lost"))
    assertFalse(message(LogLevel.Info).matches("absent"))
  }

  @Test
  fun `only errors naming a known app are related errors`() {
    val apps = setOf("com.example.app")
    assertTrue(message(LogLevel.Error).isRelatedError(apps))
    assertFalse(message(LogLevel.Warn).isRelatedError(apps))
    assertFalse(message(LogLevel.Error).isRelatedError(emptySet()))
    assertFalse(message(LogLevel.Error).isRelatedError(setOf("comXexample.app.other")))
  }
}
