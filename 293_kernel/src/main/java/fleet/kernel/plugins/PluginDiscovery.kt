package fleet.kernel.plugins

import java.io.File
import java.net.URLDecoder
import java.util.ServiceLoader
import java.util.jar.JarFile

private const val PLUGIN_NAME = "fleet/kernel/plugins/Plugin"

/**
 * Finds the plugin classes of the program: those declared as `Plugin` services, and every class on the class
 * path of [classLoader] that implements [Plugin]. Each is made once (an `object` is taken as it is).
 */
fun discoverPlugins(classLoader: ClassLoader = Plugin::class.java.classLoader): List<Plugin<*>> {
  val found = LinkedHashMap<String, Plugin<*>>()
  try {
    ServiceLoader.load(Plugin::class.java, classLoader).forEach { found.putIfAbsent(it.javaClass.name, it) }
  }
  catch (e: Throwable) {
    System.err.println("plugin services could not be read: $e")
  }
  for (name in pluginClassNames(classPathRoots(classLoader))) {
    if (name in found) continue
    instantiatePlugin(name, classLoader)?.let { found[name] = it }
  }
  return found.values.toList()
}

/** The plugins of [module]: its `Plugin` services when it is a named module, else those of its class path. */
fun collectPlugins(module: Module): List<Plugin<*>> {
  val layer = module.layer
  if (module.isNamed && layer != null) {
    return ServiceLoader.load(layer, Plugin::class.java).stream()
      .filter { it.type().module == module }
      .map { it.get() }
      .toList()
  }
  return discoverPlugins(module.classLoader ?: Plugin::class.java.classLoader)
}

private fun classPathRoots(classLoader: ClassLoader): List<File> {
  val roots = LinkedHashSet<File>()
  System.getProperty("java.class.path").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }.forEach { roots.add(File(it)) }
  var loader: ClassLoader? = classLoader
  while (loader != null) {
    (loader as? java.net.URLClassLoader)?.urLs?.forEach { url ->
      if (url.protocol == "file") roots.add(File(URLDecoder.decode(url.path, "UTF-8")))
    }
    loader = loader.parent
  }
  Plugin::class.java.protectionDomain?.codeSource?.location?.let { url ->
    if (url.protocol == "file") roots.add(File(URLDecoder.decode(url.path, "UTF-8")))
  }
  return roots.filter { it.exists() && !isLibraryJar(it) }
}

/** Jars of outside libraries are not searched: no plugin lives there. */
private fun isLibraryJar(file: File): Boolean =
  file.isFile && file.path.contains("${File.separator}.m2${File.separator}") && !file.path.contains("${File.separator}fleet")

/** Names of the classes under [roots] whose class file mentions the Plugin interface. */
private fun pluginClassNames(roots: List<File>): List<String> {
  val needle = PLUGIN_NAME.toByteArray()
  val names = ArrayList<String>()
  for (root in roots) {
    if (root.isDirectory) {
      root.walkTopDown().filter { it.isFile && it.name.endsWith(".class") && !it.name.contains("$") }.forEach { file ->
        if (contains(file.readBytes(), needle)) {
          names.add(file.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.'))
        }
      }
    }
    else if (root.name.endsWith(".jar")) {
      try {
        JarFile(root).use { jar ->
          for (entry in jar.entries()) {
            val name = entry.name
            if (!name.endsWith(".class") || name.contains("$") || name == "module-info.class") continue
            val bytes = jar.getInputStream(entry).use { it.readBytes() }
            if (contains(bytes, needle)) names.add(name.removeSuffix(".class").replace('/', '.'))
          }
        }
      }
      catch (e: Exception) {
        System.err.println("cannot read $root: $e")
      }
    }
  }
  return names
}

private val CLASS_NAME = Regex("(?:[A-Za-z_][A-Za-z0-9_$]*/)+[A-Za-z0-9_$]+")

/** The packages that the class files of [packages] (and of the packages under them) in the class path's folders refer to. */
internal fun packagesReferredToFrom(packages: Set<String>): Set<String> {
  val found = HashSet<String>()
  for (root in classPathRoots(Plugin::class.java.classLoader).filter { it.isDirectory }) {
    for (pkg in packages) {
      val dir = File(root, pkg.replace('.', File.separatorChar)).takeIf { it.isDirectory } ?: continue
      dir.walkTopDown().filter { it.isFile && it.name.endsWith(".class") }.forEach { file ->
        CLASS_NAME.findAll(String(file.readBytes(), Charsets.ISO_8859_1)).forEach {
          found.add(it.value.substringBeforeLast('/').replace('/', '.'))
        }
      }
    }
  }
  return found
}

private fun contains(bytes: ByteArray, needle: ByteArray): Boolean {
  outer@ for (i in 0..bytes.size - needle.size) {
    for (j in needle.indices) if (bytes[i + j] != needle[j]) continue@outer
    return true
  }
  return false
}

private fun instantiatePlugin(name: String, classLoader: ClassLoader): Plugin<*>? {
  return try {
    val cls = Class.forName(name, false, classLoader)
    if (!Plugin::class.java.isAssignableFrom(cls) || cls.isInterface || java.lang.reflect.Modifier.isAbstract(cls.modifiers)) return null
    val instance = cls.declaredFields.firstOrNull { it.name == "INSTANCE" && java.lang.reflect.Modifier.isStatic(it.modifiers) }
    if (instance != null) {
      instance.isAccessible = true
      instance.get(null) as Plugin<*>
    }
    else {
      val ctor = cls.getDeclaredConstructor()
      ctor.isAccessible = true
      ctor.newInstance() as Plugin<*>
    }
  }
  catch (e: Throwable) {
    System.err.println("plugin class $name cannot be made: $e")
    null
  }
}

/** Finds the plugins of the program (see [discoverPlugins]) and loads them as children of [parent]. */
suspend fun loadDiscoveredPlugins(parent: kotlinx.coroutines.CoroutineScope, classLoader: ClassLoader = Plugin::class.java.classLoader): List<LoadedPluginEntity> =
  loadPlugins(parent, discoverPlugins(classLoader))
