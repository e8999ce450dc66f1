package fleet.dock.desktop

import fleet.util.logging.KLoggers
import fleet.util.os.Os
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.name

private val logger by lazy { KLoggers.logger("fleet.dock.desktop.MachineFonts") }

/** Where the machine keeps its fonts, for this OS. */
private fun machineFontDirectories(): List<Path> {
  val home = System.getProperty("user.home")?.let { Path.of(it) }
  return when {
    Os.isMac -> listOfNotNull(Path.of("/System/Library/Fonts"), Path.of("/Library/Fonts"), home?.resolve("Library/Fonts"))
    Os.isWindows -> listOfNotNull(System.getenv("WINDIR")?.let { Path.of(it, "Fonts") } ?: Path.of("C:\\Windows\\Fonts"))
    else -> listOfNotNull(Path.of("/usr/share/fonts"), Path.of("/usr/local/share/fonts"), home?.resolve(".local/share/fonts"), home?.resolve(".fonts"))
  }
}

/** The TrueType files of the machine, in path order. */
private val machineTrueTypeFonts: List<Path> by lazy {
  machineFontDirectories().filter { it.isDirectory() }.flatMap { dir ->
    runCatching {
      Files.walk(dir).use { paths -> paths.filter { it.name.endsWith(".ttf", ignoreCase = true) && Files.isRegularFile(it) }.toList() }
    }.getOrDefault(emptyList())
  }.sorted()
}

/**
 * How well the machine font [candidate] stands in for the font named [wanted]: the same kind
 * (monospaced, emoji, else sans serif) counts most, then the same weight (bold or not) and slant.
 */
private fun likeness(wanted: String, candidate: String): Int {
  fun String.has(part: String) = contains(part, ignoreCase = true)
  val kind = when {
    wanted.has("Emoji") -> if (candidate.has("Emoji")) 4 else -4
    wanted.has("Mono") -> if (candidate.has("Mono")) 4 else -4
    candidate.has("Mono") || candidate.has("Emoji") || candidate.has("Serif") || candidate.has("Math") -> -4
    candidate.has("Sans") -> 4
    else -> 0
  }
  val weight = if (wanted.has("Bold") == candidate.has("Bold")) 2 else -2
  val slant = if (wanted.has("Italic") == (candidate.has("Italic") || candidate.has("Oblique"))) 2 else -2
  return kind + weight + slant
}

/**
 * The font file at [path]. When the distribution lacks it, the TrueType font of the machine most
 * like it (see [likeness]) is copied there under that name, so the font is still registered under
 * the name the program asks for. The path is returned as it is when the machine has no font or
 * the copy fails.
 */
internal fun fontFileOrMachineCopy(path: Path): Path {
  if (Files.exists(path)) return path
  val source = machineTrueTypeFonts.maxByOrNull { likeness(path.name, it.name) } ?: return path
  runCatching {
    Files.createDirectories(path.parent)
    Files.copy(source, path)
  }.onSuccess {
    logger.info { "Font $path is missing; using a copy of $source" }
  }.onFailure {
    logger.warn(it, "Font $path is missing and $source could not be copied there")
  }
  return path
}
