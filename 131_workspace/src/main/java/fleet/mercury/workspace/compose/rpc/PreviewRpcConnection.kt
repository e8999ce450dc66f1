package fleet.mercury.workspace.compose.rpc

import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.FrameRequest
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.PreviewHostConfig
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.RenderedFrame

/**
 * A command connection with a preview process: each command is one UTF line of space separated
 * words, optionally followed by a block of bytes (an int length, then the bytes).
 */
class PreviewRpcConnection(private val socket: Socket) : AutoCloseable {
  private val input = DataInputStream(socket.getInputStream().buffered())
  private val output = DataOutputStream(socket.getOutputStream().buffered())
  private val readLock = Mutex()
  private val writeLock = Mutex()

  val isAlive: Boolean
    get() = !socket.isClosed && socket.isConnected

  suspend fun sendCommand(command: String, vararg args: String, data: ByteArray? = null) {
    writeLock.withLock {
      withContext(Dispatchers.IO) {
        output.writeUTF((listOf(command) + args).joinToString(" "))
        if (data != null) {
          output.writeInt(data.size)
          output.write(data)
        }
        output.flush()
      }
    }
  }

  private suspend fun readCommandLine(): List<String> = withContext(Dispatchers.IO) {
    input.readUTF().split(" ").filter { it.isNotEmpty() }
  }

  suspend fun receiveData(): ByteArray = withContext(Dispatchers.IO) {
    val size = input.readInt()
    ByteArray(size).also { input.readFully(it) }
  }

  suspend fun receiveUtf8StringData(): String = receiveData().toString(Charsets.UTF_8)

  private suspend fun readAnyCommand(): RpcCommand {
    val line = readCommandLine()
    val name = line.firstOrNull() ?: error("Empty command received from the preview process")
    val args = line.drop(1)
    return when (name) {
      ATTACH -> RpcCommand.AttachCommand(args.firstOrNull()?.toIntOrNull())
      PREVIEW_CONFIG -> RpcCommand.PreviewConfigCommand(
        PreviewHostConfig(javaExecutable = receiveUtf8StringData(), hostClasspath = receiveUtf8StringData())
      )
      PREVIEW_CLASSPATH -> RpcCommand.ClassPathCommand(receiveUtf8StringData())
      PREVIEW_FQ_NAME -> RpcCommand.FqNameCommand(receiveUtf8StringData())
      FRAME -> {
        val width = args.getOrNull(0)?.toIntOrNull() ?: error("Frame command without width: $line")
        val height = args.getOrNull(1)?.toIntOrNull() ?: error("Frame command without height: $line")
        RpcCommand.FrameCommand(RenderedFrame(receiveData(), width, height))
      }
      ERROR -> RpcCommand.RenderingErrorCommand(receiveUtf8StringData())
      else -> error("Unknown command received from the preview process: $name")
    }
  }

  suspend fun receiveAnyCommand(): RpcCommand = readLock.withLock { readAnyCommand() }

  suspend fun <T : RpcCommand> receiveCommand(type: KClass<T>): T {
    val command = receiveAnyCommand()
    require(type.isInstance(command)) {
      "Expected ${type.simpleName} from the preview process, got ${command::class.simpleName}"
    }
    @Suppress("UNCHECKED_CAST")
    return command as T
  }

  suspend inline fun <reified T : RpcCommand> receiveCommand(): T = receiveCommand(T::class)

  suspend fun <A : RpcCommand, B : RpcCommand, R> receiveEitherCommand(
    first: KClass<A>,
    onFirst: suspend (A) -> R,
    second: KClass<B>,
    onSecond: suspend (B) -> R,
  ): R {
    val command = receiveAnyCommand()
    @Suppress("UNCHECKED_CAST")
    return when {
      first.isInstance(command) -> onFirst(command as A)
      second.isInstance(command) -> onSecond(command as B)
      else -> error(
        "Expected ${first.simpleName} or ${second.simpleName} from the preview process, got ${command::class.simpleName}"
      )
    }
  }

  override fun close() {
    socket.close()
  }

  companion object {
    const val ATTACH: String = "ATTACH"
    const val FRAME_REQUEST: String = "FRAME_REQUEST"
    const val PREVIEW_CONFIG: String = "PREVIEW_CONFIG"
    const val PREVIEW_CLASSPATH: String = "PREVIEW_CLASSPATH"
    const val PREVIEW_FQ_NAME: String = "PREVIEW_FQ_NAME"
    const val FRAME: String = "FRAME"
    const val ERROR: String = "ERROR"
  }
}

suspend fun PreviewRpcConnection.sendClasspath(classpath: String) {
  sendCommand(PreviewRpcConnection.PREVIEW_CLASSPATH, data = classpath.toByteArray(Charsets.UTF_8))
}

suspend fun PreviewRpcConnection.sendFrameRequest(request: FrameRequest) {
  val config = request.frameConfig
  val args = listOfNotNull(
    request.composableFqName,
    request.id.toString(),
    config.width.toString(),
    config.height.toString(),
    config.scale?.toString(),
  )
  sendCommand(PreviewRpcConnection.FRAME_REQUEST, *args.toTypedArray())
}

/** Waits for a process to connect to [server]; the server's timeout lets cancellation be seen. */
suspend fun acceptConnection(server: ServerSocket): PreviewRpcConnection = withContext(Dispatchers.IO) {
  var socket: Socket? = null
  while (socket == null) {
    ensureActive()
    socket = try {
      server.accept()
    }
    catch (_: SocketTimeoutException) {
      null
    }
  }
  PreviewRpcConnection(socket)
}
