/*
 * Declares one top-level compile-time string constant, which Kotlin inlines wherever it is used.
 */
package fleet.common.user

const val UserIdRpcMetaKey: String = "UserId"
