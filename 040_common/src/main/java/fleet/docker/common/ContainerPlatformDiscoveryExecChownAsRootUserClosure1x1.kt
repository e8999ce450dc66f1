/*
 * Trims leading and trailing whitespace from a command's text output.
 */
package fleet.docker.common

internal object ContainerPlatformDiscoveryExecChownAsRootUserClosure1x1 : (String) -> String by { it.trim() }
