package fleet.util.logging

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.read.ListAppender
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame

class KLoggerTest {
  @Test
  fun `a logger writes its messages with their level and throwable, and skips lazy ones below its level`() {
    val logger = KLoggers.logger("fleet.test.KLoggerTest")
    val backend = logger.jLogger as Logger
    backend.level = Level.INFO
    val events = ListAppender<ILoggingEvent>().apply { start() }
    backend.addAppender(events)
    var evaluated = false
    val failure = IllegalStateException("boom")

    logger.info { "hello" }
    logger.warn(failure, "careful")
    logger.debug { evaluated = true; "hidden" }

    assertEquals(listOf("hello", "careful"), events.list.map { it.formattedMessage })
    assertEquals(listOf(Level.INFO, Level.WARN), events.list.map { it.level })
    assertEquals("boom", events.list[1].throwableProxy.message)
    assertFalse(evaluated)
  }

  @Test
  fun `loggers are named after the class that asks for them and are shared`() {
    assertEquals(KLoggerTest::class.java.name, logger<KLoggerTest>().name)
    assertSame(KLoggers.logger(KLoggerTest::class), KLoggers.logger(KLoggerTest::class))
    assertEquals(KLoggerTest::class.java.name, loggerNameFromSource {})
  }
}
