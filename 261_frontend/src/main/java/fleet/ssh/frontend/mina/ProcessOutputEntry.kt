package fleet.ssh.frontend.mina

/** Which stream of a remote command a piece of output came from. */
enum class OutputType { Stdout, Stderr }

/** One piece of a remote command's output, kept for the command's log. */
data class ProcessOutputEntry(val text: String, val type: OutputType)
