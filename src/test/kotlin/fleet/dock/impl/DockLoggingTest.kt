package fleet.dock.impl

import org.slf4j.LoggerFactory
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DockLoggingTest {
  // With nothing configuring Logback, every DEBUG line went to the console: a console log kept beside the workspace
  // was seen by the file tree, whose work logged again, and the window never went idle.
  @Test
  fun `the dock's log goes to fleet log at INFO and the console takes no debug lines`() {
    val logs = Files.createTempDirectory("logs")
    withLogging(null, logs) { }
    val logger = LoggerFactory.getLogger("fleet.test")
    logger.info("kept")
    logger.debug("dropped")
    assertFalse(logger.isDebugEnabled)
    val text = Files.readString(logs.resolve("fleet.log"))
    assertTrue("kept" in text && "dropped" !in text, text)
  }
}
