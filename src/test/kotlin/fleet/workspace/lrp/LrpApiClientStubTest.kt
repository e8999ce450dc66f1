package fleet.workspace.lrp

import fleet.api.lrp.LrpTaskId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

class LrpApiClientStubTest {
  // The remote side answers null for a task that has no process now; the stub passes that on.
  @Test
  fun noProcessForTheTaskGivesNull(): Unit = runBlocking {
    assertNull(LrpApiRemoteApiDescriptorImpl.clientStub { _, _ -> null }.pid(LrpTaskId(UID.random())))
  }
}
