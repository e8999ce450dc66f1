/*
 * Re-parses a JSON string and returns it pretty-printed with indentation.
 */
package fleet.docker.common

internal object DockerCommandsDockerInspectClosure2x1 : (String) -> String by {
    val mapper = defaultObjectMapper()
    /**
     * Malformed input makes readTree throw.
     */
    mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.readTree(it))
}
