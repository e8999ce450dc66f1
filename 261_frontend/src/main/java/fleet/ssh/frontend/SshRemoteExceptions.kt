package fleet.ssh.frontend

/** A remote command answered with output that could not be used; [outputLog] keeps what it printed. */
class UnexpectedProcessResultException(message: String, output: String?) : Exception(message) {
  val outputLog: String? = output
}

/** The remote machine runs an operating system or architecture that has no build. */
class UnsupportedRemotePlatformException(val os: String, val arch: String) :
  Exception("Unsupported remote platform: $os on $arch")
