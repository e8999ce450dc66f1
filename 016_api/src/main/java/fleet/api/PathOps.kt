package fleet.api

val ProtocolPath.name: String get() = components.lastOrNull() ?: ""
@JvmName("nameOf")
fun ProtocolPath.getName(): String = name
val ProtocolPath.extension: String get() = name.substringAfterLast('.', "")
/** The name without its last `.extension`; a name without a dot stays whole. */
val ProtocolPath.nameWithoutExtension: String get() = name.substringBeforeLast('.')

fun ProtocolPath.parent(): ProtocolPath? = if (components.isEmpty()) null else ProtocolPath(root, components.dropLast(1))
val ProtocolPath.parent: ProtocolPath? get() = parent()
val ProtocolPath.parents: Sequence<ProtocolPath> get() = generateSequence(parent()) { it.parent() }

fun ProtocolPath.child(vararg names: String): ProtocolPath = ProtocolPath(root, components + names)
fun ProtocolPath.child(names: List<String>): ProtocolPath = ProtocolPath(root, components + names)

/** [relative] split at either separator; `.` is skipped and `..` goes up. */
fun ProtocolPath.resolveChild(relative: String): ProtocolPath {
  val result = components.toMutableList()
  for (part in ProtocolPath.toComponents(relative)) {
    when (part) {
      "." -> {}
      ".." -> if (result.isNotEmpty()) result.removeAt(result.size - 1)
      else -> result.add(part)
    }
  }
  return ProtocolPath(root, result)
}

fun ProtocolPath.startsWith(other: ProtocolPath): Boolean =
  root == other.root && components.size >= other.components.size && components.subList(0, other.components.size) == other.components

/** The components of this path below [base], or null when it is not below it. */
fun ProtocolPath.relativeSegmentsTo(base: ProtocolPath): List<String>? =
  if (startsWith(base)) components.subList(base.components.size, components.size) else null

fun ProtocolPath.relativePathNameTo(base: ProtocolPath): String? = relativeSegmentsTo(base)?.joinToString("/")

val FileAddress.name: String get() = path.name
@JvmName("nameOf")
fun FileAddress.getName(): String = path.name
val FileAddress.extension: String get() = path.extension
val FileAddress.nameWithoutExtension: String get() = path.nameWithoutExtension
val FileAddress.components: List<String> get() = path.components

fun FileAddress.parent(): FileAddress? = path.parent()?.let { FileAddress(hostId, it) }
val FileAddress.parent: FileAddress? get() = parent()
@JvmName("parentOf")
fun parent(file: FileAddress): FileAddress? = file.parent()

/** The parents of this file, nearest first. */
val FileAddress.parents: Sequence<FileAddress> get() = generateSequence(parent()) { it.parent() }

fun FileAddress.child(vararg names: String): FileAddress = FileAddress(hostId, path.child(*names))
fun FileAddress.child(names: List<String>): FileAddress = FileAddress(hostId, path.child(names))
fun FileAddress.resolveChild(relative: String): FileAddress = FileAddress(hostId, path.resolveChild(relative))
fun FileAddress.startsWith(other: FileAddress): Boolean = hostId == other.hostId && path.startsWith(other.path)

/** The components of the path below [base], or null when this file is not below it. */
fun FileAddress.relativePath(base: FileAddress): List<String>? = if (hostId == base.hostId) path.relativeSegmentsTo(base.path) else null

@JvmName("relativePathOf")
fun relativePath(fileAddress: FileAddress, base: FileAddress): List<String>? = fileAddress.relativePath(base)
