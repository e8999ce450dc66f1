package fleet.supervisor.api

/** What a request to open a remote workspace unpacks to: the host to supervise, how to reach it, and the ship to start there (null: none). */
data class SupervisorParams<out H, out P, out S>(val hostId: H, val hostParams: P, val shipParams: S?)
