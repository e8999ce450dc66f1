package fleet.docker.frontend.ssh

/**
 * The ssh command line arguments that reach the machine of [settings]: the identity file, then the
 * destination.
 */
fun getSshProcessArgs(settings: SshConnectionSettings): List<String> = settings.sshProcessArgs
