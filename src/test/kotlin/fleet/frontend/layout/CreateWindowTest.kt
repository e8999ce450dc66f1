package fleet.frontend.layout

import com.jetbrains.rhizomedb.Database
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import org.junit.jupiter.api.Timeout
import kotlin.test.assertEquals

class CreateWindowTest {
  // A header that is its own parent sends the walk up to the window round for ever.
  @Test
  @Timeout(20, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  fun `the header of a new window finds the window through its layout`() {
    val db = Database()
    val window = db.change { createWindow() }
    db.read {
      val layout = window.layout() as FleetWindowLayoutEntity
      assertEquals(window, window(layout.header))
      assertEquals(window, window(layout.mainPanel))
    }
  }
}
