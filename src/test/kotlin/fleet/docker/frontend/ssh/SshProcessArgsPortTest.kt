package fleet.docker.frontend.ssh

import kotlin.test.Test
import kotlin.test.assertEquals

class SshProcessArgsPortTest {
  // Test Connection with a port (127.0.0.1, 2299) failed with "Could not resolve hostname 127.0.0.1:2299": the ssh
  // command line named the destination host:port, which ssh takes for a host name.
  @Test
  fun `ssh is given the port of the settings as its -p option`() {
    assertEquals(listOf("-p", "2299", "alice@127.0.0.1"), getSshProcessArgs(SshConnectionSettings("127.0.0.1", "alice", null, 2299)))
  }
}
