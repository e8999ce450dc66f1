/*
 * Three-valued Docker daemon status, separate from the CheckState hierarchy.
 */
package fleet.docker.frontend

internal enum class DockerDaemonState {
  NoDaemon,
  NoFile,
  AllInPlace
}
