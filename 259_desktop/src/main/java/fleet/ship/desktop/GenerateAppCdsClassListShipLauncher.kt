/*
 * Loads every class reachable from a ship bundle's module layer and then shuts the process down;
 * the timing log calls this generating the AppCDS class list. withShip runs loadAllClasses in a
 * child coroutine, logs the elapsed time and asks DockExit to quit with status 0. loadAllClasses
 * walks the layers from allLayers and each module's packages, and finds class files in jars,
 * directories or the runtime image. Each name then goes through loadClass. Failures are logged and
 * swallowed per class or per package, so one bad entry does not stop the rest.
 */
package fleet.ship.desktop

import com.intellij.util.lang.ImmutableZipFile

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.DockExit
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import fleet.dock.connectors.generateAppCdsClassListShipType
import fleet.ship.LocalFsd
import fleet.ship.TypedShipLauncher
import fleet.util.async.use
import fleet.util.logging.KLoggers

import java.net.URI
import java.net.URL
import java.nio.file.FileSystems
import java.nio.file.Path
import java.nio.file.Paths
import java.util.ArrayDeque

import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

class GenerateAppCdsClassListShipLauncher : TypedShipLauncher<Unit> {
  override val shipType: ShipType
    get() = generateAppCdsClassListShipType

  override val serializer: KSerializer<Unit>
    get() = Unit.serializer()

  override suspend fun withShip(
    shipParams: Unit,
    transientShipParams: Map<String, Any?>,
    shipId: ShipId,
    localFsd: LocalFsd,
    coordinatesResolution: CoordinatesResolution,
    moduleLayerLoader: ModuleLayerLoader,
    shipBundle: ShipBundle,
    body: suspend CoroutineScope.(Ship) -> Unit,
  ) {
    // coroutineScope does not return until the launched job finishes.
    coroutineScope {
      launch {
        val mark = TimeSource.Monotonic.markNow()
        loadAllClasses(shipBundle.moduleLayer)
        val time = mark.elapsedNow()
        logger.info {
          "Generatig AppCDS class list finished in $time, exiting."
        }
        // The !! throws NullPointerException if the coroutine context carries no DockExit element;
        // otherwise the process is asked to exit only after every class has been tried.
        coroutineContext[DockExit]!!.quit(0)
      }.use(GenerateAppCdsClassListShipLauncherWithShipClosure2x2(body))
    }
  }

  companion object {
    internal val logger = KLoggers.logger(GenerateAppCdsClassListShipLauncher::class)

    /**
     * Entries use binary names with $ for nested and anonymous classes, matching how names are
     * built from .class file names; a matching class is never loaded or counted.
     */
    private val ignoreClasses: HashSet<String> = hashSetOf(
      "ch.qos.logback.classic.ViewStatusMessagesServlet",
      "ch.qos.logback.classic.helpers.MDCInsertingServletFilter",
      "ch.qos.logback.classic.selector.servlet.ContextDetachingSCL",
      "ch.qos.logback.classic.selector.servlet.LoggerContextFilter",
      "ch.qos.logback.classic.servlet.LogbackServletContainerInitializer",
      "ch.qos.logback.classic.servlet.LogbackServletContextListener",
      "ch.qos.logback.core.net.LoginAuthenticator",
      "ch.qos.logback.core.status.ViewStatusMessagesServletBase",
      "io.opentelemetry.exporter.internal.grpc.MarshalerInputStream",
      "io.opentelemetry.exporter.internal.grpc.MarshalerServiceStub",
      "io.opentelemetry.exporter.otlp.internal.OtlpLogRecordExporterProvider",
      "io.opentelemetry.exporter.otlp.internal.OtlpMetricExporterProvider",
      "io.opentelemetry.exporter.otlp.internal.OtlpSpanExporterProvider",
      "io.opentelemetry.exporter.otlp.logs.MarshalerLogsServiceGrpc\$1",
      "io.opentelemetry.exporter.otlp.logs.MarshalerLogsServiceGrpc\$2",
      "io.opentelemetry.exporter.otlp.logs.MarshalerLogsServiceGrpc\$LogsServiceFutureStub",
      "io.opentelemetry.exporter.otlp.metrics.MarshalerMetricsServiceGrpc\$1",
      "io.opentelemetry.exporter.otlp.metrics.MarshalerMetricsServiceGrpc\$2",
      "io.opentelemetry.exporter.otlp.metrics.MarshalerMetricsServiceGrpc\$MetricsServiceFutureStub",
      "io.opentelemetry.exporter.otlp.trace.MarshalerTraceServiceGrpc\$1",
      "io.opentelemetry.exporter.otlp.trace.MarshalerTraceServiceGrpc\$2",
      "io.opentelemetry.exporter.otlp.trace.MarshalerTraceServiceGrpc\$TraceServiceFutureStub",
    )
  }

  internal fun loadAllClasses(moduleLayer: ModuleLayer) {
    logger.info { "Loading all classes for AppCDS classes list" }
    // A linked set keeps first-seen order and counts a class once even when several resources
    // expose it.
    val loadedClassesNames = linkedSetOf<String>()
    val jrtFileSystem = FileSystems.getFileSystem(URI.create("jrt:/"))
    val systemClassLoader = ClassLoader.getSystemClassLoader()
    allLayers(moduleLayer).forEach { moduleLayer ->
      moduleLayer.modules().forEach { module ->
        logger.info {
          "Loading module ${module.name}"
        }
        val classLoader: ClassLoader? = module.classLoader
        module.packages.forEach { packageName ->
          logger.info {
            "Package $packageName"
          }
          // For example, package a.b becomes a/b, used both as a resource prefix and as a
          // directory path.
          val packagePath = packageName.replace('.', '/')
          if (classLoader != null) {
            try {
              // The trailing slash asks for the package directory itself, so a split package
              // yields one resource per jar or directory holding it.
              for (resource in classLoader.getResources("$packagePath/").asIterator()) {
                if (resource.protocol == "jar") {
                  // For a jar resource the file part looks like file:/lib/x.jar!/a/b/, and the
                  // text before the ! is the jar's own URL.
                  val uri = URL(resource.file.substringBefore('!')).toURI()
                  ImmutableZipFile.load(Path.of(uri)).use { zipFile ->
                    zipFile.processResources(packagePath, { it.endsWith(".class") }, { entryName, inputStream ->
                      val className = entryName.replace('/', '.').removeSuffix(".class")
                      val classLoaded = loadClass(className, classLoader)
                      if (classLoaded) {
                        loadedClassesNames.add(className)
                      }
                    })
                  }
                }
                else {
                  // Non-jar resources are turned directly into a Path; a protocol with no file
                  // system provider throws and lands in the catch below.
                  val path = Paths.get(URI.create(resource.toString()))
                  loadedClassesNames.addAll(loadAllClassesInPath(path, packageName, classLoader))
                }
              }
            }
            catch (e: Throwable) {
              // An exception here abandons the remaining resources of this package, but other
              // packages still run.
              logger.error(e) { "Failed to load package $packageName" }
            }
          }
          else {
            // modules without a class loader belong to the boot loader, read them from the runtime image
            val path = jrtFileSystem.getPath("/modules/${module.name}/$packagePath")
            // Boot modules have no loader object, so the system class loader is used, which
            // delegates up to the boot loader.
            loadedClassesNames.addAll(loadAllClassesInPath(path, packageName, systemClassLoader))
          }
        }
      }
    }
    logger.info { "Loaded classes count: ${loadedClassesNames.size}" }
  }

  private fun loadAllClassesInPath(path: Path, packageName: String, classLoader: ClassLoader): Set<String> {
    val loadedClassesNames = mutableSetOf<String>()
    try {
      // The listing is not recursive; subpackages are reached through their own entries in
      // module.packages. Nested classes such as Outer$Inner.class match the glob as well.
      for (file in path.listDirectoryEntries(glob = "*.class")) {
        // File Foo$Bar.class in package a.b gives a.b.Foo$Bar.
        val className = "$packageName." + file.name.removeSuffix(".class")
        val classLoaded = loadClass(className, classLoader)
        if (classLoaded) {
          loadedClassesNames.add(className)
        }
      }
    }
    catch (e: Throwable) {
      // On an error the names loaded before it are still returned.
      logger.error(e) { "Failed to load package $packageName from $path" }
    }
    return loadedClassesNames
  }

  /**
   * Returns true only when loadClass succeeded; ignored names and any Throwable, including linkage
   * errors, return false. ClassLoader.loadClass loads without initializing the class.
   */
  private fun loadClass(className: String, classLoader: ClassLoader): Boolean {
    try {
      if (className !in ignoreClasses) {
        logger.trace { "Class $className" }
        classLoader.loadClass(className)
        return true
      }
      else {
        logger.trace { "Ignored class $className" }
      }
    }
    catch (e: Throwable) {
      logger.error(e) { "Failed to load class $className" }
    }
    return false
  }

  /**
   * Depth-first pre-order over the layer graph, starting layer first. Parents are pushed in
   * reverse so the first parent is popped first. For layer L with parents [A, B], where both have
   * the boot layer as parent, the result is [L, A, boot, B]. The visited set stops a shared
   * ancestor from appearing twice.
   */
  private fun allLayers(moduleLayer: ModuleLayer): List<ModuleLayer> = buildList {
    val visited = mutableSetOf<ModuleLayer>(moduleLayer)
    val stack = ArrayDeque<ModuleLayer>()
    stack.push(moduleLayer)
    while (stack.isNotEmpty()) {
      val layer = stack.pop()
      add(layer)
      layer.parents().reversed().forEach { parent ->
        if (visited.add(parent)) {
          stack.push(parent)
        }
      }
    }
  }
}
