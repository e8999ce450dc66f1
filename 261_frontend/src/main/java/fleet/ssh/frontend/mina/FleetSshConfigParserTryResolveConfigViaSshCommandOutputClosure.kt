package fleet.ssh.frontend.mina

import fleet.api.ProtocolPath
import fleet.api.exec.ProcessBuilder
import fleet.common.topology.Host

// Sets up an ssh invocation that prints the effective configuration for the host (-G) without a terminal (-T).
internal class FleetSshConfigParserTryResolveConfigViaSshCommandOutputClosure(val port: Int, val host: String, val parser: FleetSshConfigParser, val localHost: Host) : (ProcessBuilder) -> Unit {
  override fun invoke(processBuilder: ProcessBuilder) {
    // The port flag is added only when port is positive, so zero or a negative port leaves ssh to
    // take the port from its own config.
    processBuilder.args = (if (port > 0) listOf("-p", "$port") else emptyList()) + listOf("-T", "-G", host)
    // ssh runs from the user's home directory, with the path given in the local host's OS format.
    processBuilder.workingDirectory = ProtocolPath.of(parser.userHomePath.toAbsolutePath().toString(), localHost.os)
    processBuilder.pty = null
  }
}
