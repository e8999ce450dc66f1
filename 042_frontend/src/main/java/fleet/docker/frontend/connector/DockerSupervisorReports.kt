/*
 * Logs the supervisor-opened event along with the SSH flag and status.
 */
package fleet.docker.frontend.connector

import fleet.common.log

internal fun reportDockerOpened(withSsh: Boolean, status: DockerSupervisorReports.DockerSupervisorStatus) {
  log(DockerSupervisorReports.dockerSupervisorOpenedEvent, withSsh, status)
}
