package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os
import kotlin.test.Test
import kotlin.test.assertNotNull

class AsyncProfilerExtractorTest {
  @Test
  fun `the profiler library of this machine is found in the served jar`() {
    val os = if (System.getProperty("os.name").startsWith("Mac")) Os.Macos else Os.Linux
    val arch = if (System.getProperty("os.arch") in setOf("aarch64", "arm64")) Arch.aarch64 else Arch.x86_64
    val library = AsyncProfilerExtractor.getLibrary(os, arch)
    assertNotNull(library.classFromJar.getResource(library.pathInJar), library.pathInJar)
  }
}
