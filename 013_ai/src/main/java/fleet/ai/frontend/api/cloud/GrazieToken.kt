/*
 * Wraps a raw token string in its own type, distinct from other strings.
 */
package fleet.ai.frontend.api.cloud

@JvmInline
value class GrazieToken(val value: String)
