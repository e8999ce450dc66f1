package fleet.git.frontend

/** The url of the remote: the address it fetches from and pushes to. */
val GitRemote.url: String get() = address
