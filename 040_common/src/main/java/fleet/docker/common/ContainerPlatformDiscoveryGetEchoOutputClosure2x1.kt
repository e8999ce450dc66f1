package fleet.docker.common

internal class ContainerPlatformDiscoveryGetEchoOutputClosure2x1(
    private val echoStart: String,
    private val echoEnd: String,
) : (String) -> String {
    /**
     * Takes text after the last echoStart and before the first following echoEnd, so shell noise
     * around the markers is dropped; if a marker is missing, the whole string passes through.
     */
    override fun invoke(result: String) =
        result
            .split(echoStart).last()
            .split(echoEnd).first()
            .trim()
            // remove trailing slash on unix like paths and windows paths
            .trimEnd('/', '\\')
}
