package fleet.api

/** This file and its parents, nearest first. */
val FileAddress.selfAndParents: Sequence<FileAddress>
  @JvmName("selfAndParentsOf") get() = generateSequence(this) { it.parent() }

fun FileAddress.getSelfAndParents(): Sequence<FileAddress> = selfAndParents

@JvmName("getSelfAndParentsFor")
fun getSelfAndParents(fileAddress: FileAddress): Sequence<FileAddress> = fileAddress.selfAndParents

/** The deepest of [roots] that holds this file, with the components of the file below it; null when none holds it. */
fun FileAddress.maybeEmptyRelativePath(roots: Collection<FileAddress>): Pair<FileAddress, List<String>>? =
  roots.filter { startsWith(it) }.maxByOrNull { it.path.components.size }?.let { root ->
    root to path.components.subList(root.path.components.size, path.components.size)
  }

/** As [maybeEmptyRelativePath], without a root itself (whose relative path is empty). */
fun FileAddress.relativePath(roots: Collection<FileAddress>): Pair<FileAddress, List<String>>? =
  maybeEmptyRelativePath(roots)?.takeIf { it.second.isNotEmpty() }

fun FileAddress.getExtension(): String = extension

@JvmName("getExtensionFor")
fun getExtension(fileAddress: FileAddress): String = fileAddress.extension

/** The line separator of text files on this system. */
val Os.lineSeparator: String
  @JvmName("lineSeparatorOf") get() = if (isWindows) "\r\n" else "\n"

@JvmName("getLineSeparatorFor")
fun getLineSeparator(os: Os): String = os.lineSeparator

private val consoleEscapes = Regex("\u001B\\[[0-9;?]*[ -/]*[@-~]|\u001B\\][^\u0007\u001B]*(\u0007|\u001B\\\\)|\u001B[=>()][0-9A-Za-z]?")

/** This text without the terminal control sequences a Windows console puts into a program's output. */
fun String.stripWindowsEscapes(): String = replace(consoleEscapes, "")

/** On success, the result of [next] with the value; a failure is kept. */
inline fun <T, E, R> RpcResult<T, E>.andThen(next: (T) -> RpcResult<R, E>): RpcResult<R, E> = when (this) {
  is RpcResult.Success -> next(value)
  is RpcResult.Failure -> this
}

/** Runs [block] with the value on success; the result is kept. */
inline fun <T, E> RpcResult<T, E>.alsoIfSuccess(block: (T) -> Unit): RpcResult<T, E> = onSuccess(block)

/** Runs [block] with the error on failure; the result is kept. */
inline fun <T, E> RpcResult<T, E>.onFailure2(block: (E) -> Unit): RpcResult<T, E> {
  if (this is RpcResult.Failure) block(error)
  return this
}

/** Thrown where a failed result is unwrapped: it carries the [error]. */
class UnwrappingException(val error: Any?) : RuntimeException(error.toString())

/** The content of a file, or the exception of its error. */
suspend fun FsApi.readFileAndUnwrap(path: ProtocolPath): ByteArray = readFile(path).getOrThrow()

@JvmName("isWindowsFor")
fun isWindows(os: Os): Boolean = os.isWindows

@JvmName("isMacosFor")
fun isMacos(os: Os): Boolean = os.isMacos

@JvmName("isUnixFor")
fun isUnix(os: Os): Boolean = os.isUnix
