package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.impl.KotlinSymbolProcessing
import com.google.devtools.ksp.processing.KSPJvmConfig
import com.google.devtools.ksp.processing.KspGradleLogger
import com.google.devtools.ksp.processing.SymbolProcessorProvider
import java.io.File
import java.nio.file.Files
import java.util.ServiceLoader
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

class ActualStubProcessorTest {
  @Test
  fun interfaceEnumAndAbstractMembersGetActualStubs() {
    val dir = Files.createTempDirectory("ksp-stubs").toFile()
    File(dir, "src/demo").mkdirs()
    File(dir, "src/demo/Shapes.kt").writeText(
      """
      package demo
      expect interface Shape { fun area(): Double }
      expect enum class Color { RED, GREEN }
      expect abstract class Base { abstract fun draw(): String }
      """.trimIndent()
    )
    val config = KSPJvmConfig.Builder().apply {
      moduleName = "demo"
      sourceRoots = listOf(File(dir, "src"))
      javaSourceRoots = emptyList()
      libraries = listOf(File(KotlinVersion::class.java.protectionDomain.codeSource.location.toURI()))
      projectBaseDir = dir
      outputBaseDir = File(dir, "out")
      cachesDir = File(dir, "out/caches")
      classOutputDir = File(dir, "out/classes")
      kotlinOutputDir = File(dir, "out/kotlin")
      javaOutputDir = File(dir, "out/java")
      resourceOutputDir = File(dir, "out/resources")
      jvmTarget = "17"
      languageVersion = "2.2"
      apiVersion = "2.2"
    }.build()
    // The provider is found as KSP finds it, through its services entry.
    val providers = ServiceLoader.load(SymbolProcessorProvider::class.java).toList()
    val exit = KotlinSymbolProcessing(config, providers, KspGradleLogger(KspGradleLogger.LOGGING_LEVEL_WARN)).execute()

    assertEquals(KotlinSymbolProcessing.ExitCode.OK, exit)
    val stubs = File(dir, "out/kotlin/demo/ShapesActual.kt").readText()
    assertContains(stubs, "public actual interface Shape {\n  public actual fun area(): Double\n}")
    assertContains(stubs, "public actual enum class Color {\n  RED,\n  GREEN,\n}")
    assertContains(stubs, "public actual abstract fun draw(): String\n")
    dir.deleteRecursively()
  }
}
