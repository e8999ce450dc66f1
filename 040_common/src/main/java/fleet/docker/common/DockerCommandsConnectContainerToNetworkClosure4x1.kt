/*
 * Strips leading and trailing whitespace from a string result.
 */
package fleet.docker.common

internal object DockerCommandsConnectContainerToNetworkClosure4x1 : (String) -> String by { it.trim() }
