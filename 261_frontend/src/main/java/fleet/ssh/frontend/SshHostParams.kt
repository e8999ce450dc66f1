/*
 * Carries host connection settings, in which every field except hostname may be null.
 */
package fleet.ssh.frontend

import kotlinx.serialization.Serializable

@Serializable
data class SshHostParams(val hostname: String, val port: Int?, val username: String?, val identityFile: String?, val displayName: String?)
