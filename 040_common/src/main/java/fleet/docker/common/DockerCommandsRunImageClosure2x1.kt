package fleet.docker.common

// short id: the first 12 characters of the full id
internal object DockerCommandsRunImageClosure2x1 : (String) -> String by { it.substring(0, 12) }
