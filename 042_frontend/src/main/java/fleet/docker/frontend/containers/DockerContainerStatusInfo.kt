/*
 * Pairs a status icon theme key with its tooltip text.
 */
package fleet.docker.frontend.containers

import elnovia.model.ThemeKey

data class DockerContainerStatusInfo(val icon: ThemeKey<String>, val tooltip: String)
