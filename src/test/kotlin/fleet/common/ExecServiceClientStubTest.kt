package fleet.common

import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

class ExecServiceClientStubTest {
  // The remote side answers null when it knows no process with the pid; the stub passes that on.
  @Test
  fun noProcessForThePidGivesNull(): Unit = runBlocking {
    assertNull(ExecServiceClientStub { _, _ -> null }.getProcessInfo(42))
  }

  // The remote side answers null when the executable is not on its path; the stub passes that on.
  @Test
  fun missingExecutableGivesNull(): Unit = runBlocking {
    assertNull(ExecServiceClientStub { _, _ -> null }.which("no-such-tool"))
  }
}
