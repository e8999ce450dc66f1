package fleet.common.download

import kotlin.test.Test
import kotlin.test.assertEquals

class S3ArtifactUrlByTypeTest {
  @Test
  fun `type names the artifact after its folder`() {
    val url = s3ArtifactUrl("fleet-jps",
                            type = S3ArtifactType.Archive(S3ArtifactArchiveType.ZIP),
                            platform = null,
                            version = S3Version.Specific("1.0"),
                            baseUrl = "https://example.org/parts")
    assertEquals("https://example.org/parts/fleet-jps/fleet-jps-1.0.zip", url)
  }

  @Test
  fun `type gives the same url as artifactType`() {
    val type = S3ArtifactType.Archive(S3ArtifactArchiveType.TAR_ZST)
    assertEquals(s3ArtifactUrl("lldb", artifactType = type, platform = null, version = S3Version.Latest),
                 s3ArtifactUrl("lldb", type = type, platform = null, version = S3Version.Latest))
  }
}
