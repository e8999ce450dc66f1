package fleet.rpc.core

/** The text of [failure] as shown to a user. */
fun message(failure: FailureInfo): String = failure.message
