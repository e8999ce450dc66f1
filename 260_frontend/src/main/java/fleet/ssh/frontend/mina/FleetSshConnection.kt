/*
 * Opens Apache MINA SSHD client sessions to a host and runs work on them, and also prompts for key
 * passwords, forwards local ports and copies process output to a log. withSshConnection launches a
 * loop job that publishes sessions into a MutableStateFlow and runs the caller's block on a
 * connection that reads the same flow. createSession builds a client, resolves the host entry,
 * sets an optional ProxyCommand, then connects and authenticates. Both of those steps pass through
 * awaitPotentiallyBlockingFuture. retry takes sessions from that flow and reruns a failed block
 * only when its session has closed. Password prompts pair an answer channel with a cancel channel
 * that closes it.
 */
package fleet.ssh.frontend.mina

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.lines
import fleet.authentication.AuthHelper
import fleet.authentication.CredentialsCallback
import fleet.authentication.showPasswordDialog
import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.rpc.core.Blob
import fleet.ssh.frontend.ConnectionTimeoutException
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.SshHostParams
import fleet.ssh.frontend.createSshNotification
import fleet.ssh.frontend.mina.proxycommand.ProxyCommandIoServiceFactoryFactory
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import fleet.util.async.use
import fleet.util.channels.use
import fleet.util.logging.KLogger
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.nio.file.Path
import java.security.KeyPair
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.path.isRegularFile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.client.SshClient
import org.apache.sshd.common.RuntimeSshException
import org.apache.sshd.common.config.keys.FilePasswordProvider
import org.apache.sshd.common.future.Cancellable
import org.apache.sshd.common.future.CloseFuture
import org.apache.sshd.common.future.HasException
import org.apache.sshd.common.future.SshFuture
import org.apache.sshd.common.future.SshFutureListener
import org.apache.sshd.common.future.WaitableFuture
import org.apache.sshd.common.keyprovider.KeyIdentityProvider
import org.apache.sshd.common.util.net.SshdSocketAddress
import org.apache.sshd.common.util.security.SecurityUtils
import org.apache.sshd.putty.PuttyKeyUtils

internal suspend fun withSshConnection(
  pluginScope: PluginScope,
  hostId: UID,
  paramsQuery: Query<SshHostParams>,
  hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
  block: suspend CoroutineScope.(FleetSshConnection) -> Unit,
): Unit = coroutineScope {
  // Shared between the loop and the block: it starts as null, and readers such as retry wait until
  // it holds an open session.
  val latestSession = MutableStateFlow<ClientSession?>(null)

  // Launched as a child of coroutineScope, so withSshConnection returns only after this job has
  // ended.
  val reconnectJob = launch {
    runSessionLoop(pluginScope, hostId, hostStatusFlow, paramsQuery, latestSession)
  }

  reconnectJob.use {
    runWithSession(block, latestSession, it)
  }
}

/** Keeps [latestSession] connected to the host of the latest params (see the closure). */
private suspend fun CoroutineScope.runSessionLoop(
  pluginScope: PluginScope,
  hostId: UID,
  hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
  paramsQuery: Query<SshHostParams>,
  latestSession: MutableStateFlow<ClientSession?>,
) = FleetSshConnectionWithSshConnectionClosure2x1(pluginScope, hostId, hostStatusFlow, paramsQuery, latestSession).invoke(this)

/** Runs the user block on a connection reading [latestSession]; cancelling [connectionJob] cancels it. */
private suspend fun CoroutineScope.runWithSession(
  block: suspend CoroutineScope.(FleetSshConnection) -> Unit,
  latestSession: MutableStateFlow<ClientSession?>,
  connectionJob: Job,
) = FleetSshConnectionWithSshConnectionClosure2x2(block, latestSession).invoke(this, connectionJob)

/**
 * The client is started before connecting; if connecting or authenticating throws, the client is
 * stopped and the same throwable is rethrown.
 */
internal suspend fun createSession(hostParams: SshHostParams, hostConnectionScope: HostConnectionScope): ClientSession {
  val client = FleetSshClient.create(hostConnectionScope)
  val hostEntryResolver = FleetHostEntryResolver.create(hostConnectionScope)

  // A blank username is passed as null.
  val myHostConfigEntry = hostEntryResolver.resolveEffectiveHost(
    /* host = */ hostParams.hostname,
    /* port = */ hostParams.port ?: 0,
    /* localAddress = */ null,
    /* username = */ hostParams.username.takeIf { !it.isNullOrBlank() },
    null,
    null,
  )

  // The resolver that produced the entry is also installed on the client, so the
  // client.connect(entry) call made later in connectSession resolves through it.
  client.hostConfigEntryResolver = hostEntryResolver
  // Runs before client.start(), so any replacement io service factory is already in place when the
  // client starts.
  configureProxyCommand(client, myHostConfigEntry)

  client.start()
  // A blank identity file string counts as no file, so no key is added to the session.
  val identityFileFromParams = hostParams.identityFile?.takeUnless { it.isBlank() }

  val clientSession = try {
    connectSession(client, myHostConfigEntry, identityFileFromParams)
  }
  catch (t: Throwable) {
    client.stop()
    throw t
  }

  return clientSession
}

/**
 * ProxyCommand is applied only when ProxyJump is null or blank; for example, ProxyCommand set with
 * ProxyJump "" installs the proxy factory. If both are set, the client keeps its default io
 * factory and the user sees a warning.
 */
private suspend inline fun configureProxyCommand(client: SshClient, hostConfigEntry: FleetHostConfigEntry) {
  val proxyCommand = hostConfigEntry.getProperty("ProxyCommand")
  if (proxyCommand != null) {
    if (hostConfigEntry.proxyJump.isNullOrBlank()) {
      client.ioServiceFactoryFactory = ProxyCommandIoServiceFactoryFactory(client.hostConnectionScope, proxyCommand)
    }
    else {
      createSshNotification(
        title = "Configuration property ignored",
        description = "The property `ProxyCommand` was ignored because `ProxyJump` also was configured.",
        isWarning = true,
      )
      logger.warn { "The property `ProxyCommand` was ignored because `ProxyJump` also was configured." }
    }
  }
}

private suspend fun connectSession(
  client: SshClient,
  myHostConfigEntry: FleetHostConfigEntry,
  identityFile: String?,
): ClientSession {
  // Connecting runs on Dispatchers.IO because the future provider may block.
  val connectFuture = withContext(Dispatchers.IO) {
    try {
      try {
        awaitPotentiallyBlockingFuture { client.connect(myHostConfigEntry) }
      }
      catch (e: ExecutionException) {
        // Socket errors are rethrown unwrapped
        val cause = e.cause as? SocketException ?: e
        throw cause
      }
    }
    catch (e: ConnectException) {
      // Only messages containing both "time-out" and "expired" become ConnectionTimeoutException.
      // A null message becomes "" and fails the check, and the ConnectException is then rethrown
      // unchanged.
      if (e.message.orEmpty().run { contains("time-out") && contains("expired") }) {
        throw ConnectionTimeoutException("ConnectTimeout reached", e)
      }
      throw e
    }
  }
  val clientSession = connectFuture.clientSession

  // The file's keys are added before auth() so they are offered in this authentication.
  if (identityFile != null) {
    setIdentityFileToProvider(clientSession, identityFile, client.filePasswordProvider)
  }

  awaitPotentiallyBlockingFuture { clientSession.auth() }
  return clientSession
}

private suspend fun setIdentityFileToProvider(
  clientSession: ClientSession,
  identityFile: String,
  filePasswordProvider: FilePasswordProvider,
) {
  val path = Path.of(identityFile)
  if (path.isRegularFile()) {
    try {
      // The extension picks which loader runs first, and the other loader runs only if the first
      // yields no keys; for example, "id.ppk" tries PuTTY, then OpenSSH.
      val keyPairs =
        if (identityFile.endsWith(".ppk")) {
          /* Try the PuTTY loader first for a PuTTY file */
          loadPuttyKeys(path, filePasswordProvider).ifEmpty {
            loadOpenSshKeys(path, filePasswordProvider)
          }
        }
        else {
          /* Try the OpenSSH loader first */
          loadOpenSshKeys(path, filePasswordProvider).ifEmpty {
            loadPuttyKeys(path, filePasswordProvider)
          }
        }

      // The file's keys come first, ahead of the session's existing provider, which stays as the
      // fallback.
      clientSession.keyIdentityProvider = KeyIdentityProvider.multiProvider(
        KeyIdentityProvider.wrapKeyPairs(keyPairs),
        clientSession.keyIdentityProvider
      )
    }
    catch (e: IOException) {
      logger.warn(e) { "Failed to load `$identityFile`" }
      createSshNotification(
        title = "Private key file ignored",
        description = "Failed to load `$identityFile`: ${e.message}",
        isWarning = false,
      )
    }
  }
  else {
    // Any path that is not a regular file, such as a directory or a missing path, takes this
    // branch.
    createSshNotification(
      title = "Private key file ignored",
      description = "The specified file `$identityFile` does not exist.",
      isWarning = true,
    )
    logger.warn { "The specified file `$identityFile` does not exist." }
  }
}

/**
 * Suspends until the session's close listener fires. The isActive check stops the continuation
 * from being resumed after cancellation, and on cancellation the listener is removed from the
 * session.
 */
internal suspend fun ClientSession.awaitSessionClose() {
  suspendCancellableCoroutine<Unit> { continuation ->
    val closeListener = SshFutureListener<CloseFuture> {
      if (continuation.isActive) {
        continuation.resume(Unit)
      }
    }
    addCloseFutureListener(closeListener)
    continuation.invokeOnCancellation { removeCloseFutureListener(closeListener) }
  }
}

/**
 * With times = 2, the block may run up to three times: after the third failure tries is 3 > 2 and
 * the error is thrown. A null times means no limit.
 */
internal suspend fun <T> FleetSshConnection.retry(times: Int? = null, block: suspend (session: ClientSession) -> T): T {
  var tries = 0
  while (true) {
    tries++
    currentCoroutineContext().ensureActive()
    // Suspends until the flow holds an open session; the predicate rules out null, so !! cannot
    // fail.
    val session = latestSession.first { it != null && it.isOpen }!!
    val throwable = try {
      return block(session)
    }
    catch (t: CancellationException) {
      throw t
    }
    catch (t: Throwable) {
      t
    }
    /* short pause before the session state is checked */
    delay(100)

    // If the session is still open after the pause, the failure is not from a lost connection, so
    // it is thrown rather than retried.
    if (session.isOpen) {
      logger.debug { "Got exception with open session, won't retry" }
      throw throwable
    }
    if (times != null && tries > times) {
      logger.debug { "Got exception, session is still open, but we're out of retries" }
      throw throwable
    }
    logger.debug(throwable) { "Got exception, session is still open, will retry" }
  }
}

/**
 * Local port 0 lets the system choose a free port, and the block gets the port actually bound.
 * "localhost" names the target as seen from the SSH server.
 */
internal suspend fun withLocalPortForwarding(session: ClientSession, remotePort: Int, block: suspend CoroutineScope.(Int) -> Unit) {
  val addr = SshdSocketAddress("localhost", remotePort)
  val portForwardingTracker = session.createLocalPortForwardingTracker(0, addr)

  portForwardingTracker.use {
    coroutineScope {
      // coroutineScope makes every coroutine the block starts finish before the tracker's use
      // scope ends.
      block(portForwardingTracker.boundAddress.port)
    }
  }
}

/**
 * Each blob goes to sink before line splitting, so sink receives the raw data, blank lines
 * included. Only non-blank lines become log entries of the given type.
 */
internal fun CoroutineScope.launchLogging(source: ReceiveChannel<Blob>, sink: SendChannel<Blob>, log: SendChannel<ProcessOutputEntry>, type: OutputType) = launch {
  sink.use {
    source.consumeAsFlow().onEach { sink.forwardBlob(it) }.lines().filter { it.isNotBlank() }.collect { log.writeLogEntry(it, type) }
  }
}

private suspend fun SendChannel<Blob>.forwardBlob(blob: Blob) =
  FleetSshConnectionLaunchLoggingClosure1x1x1(this).invoke(blob)

private suspend fun SendChannel<ProcessOutputEntry>.writeLogEntry(line: String, type: OutputType) =
  FleetSshConnectionLaunchLoggingClosure1x1x3(this, type).emit(line)

/**
 * The provider runs on Dispatchers.IO inside runInterruptible, because calls such as connect and
 * auth may block. The coroutine then suspends until the future's listener reports its outcome.
 */
private suspend inline fun <reified T> awaitPotentiallyBlockingFuture(crossinline futureProvider: () -> T): T
where T : Cancellable,
      T : SshFuture<T> {
  return withContext(Dispatchers.IO) {
    runInterruptible { futureProvider() }
  }.apply {
    suspendCancellableCoroutine<Unit> { continuation ->
      addListener { sshFuture ->
        if (continuation.isActive) {
          // A canceled future cancels the coroutine instead of resuming it.
          if (sshFuture.isCanceled) {
            continuation.cancel()
          }
          else {
            when (val throwable = (sshFuture as HasException).exception) {
              null -> {
                when {
                  // A listener call with no exception on a future that is not done only logs a
                  // warning, and the coroutine stays suspended.
                  sshFuture is WaitableFuture && sshFuture.isDone -> {
                    continuation.resume(Unit)
                  }
                  else -> {
                    logger.warn { "${sshFuture::class.simpleName} listener was called, but the future is not done." }
                  }
                }
              }
              else -> {
                when {
                  // A RuntimeSshException that wraps a CancellationException cancels the coroutine
                  // with that cause; any other exception is thrown to the caller.
                  throwable is RuntimeSshException && throwable.cause is CancellationException -> {
                    /* a wrapped cancellation cancels the coroutine */
                    continuation.cancel(throwable.cause!!)
                  }
                  else -> {
                    continuation.resumeWithException(throwable)
                  }
                }
              }
            }
          }
        }
      }
      // Cancelling the waiting coroutine also cancels the SSHD future.
      continuation.invokeOnCancellation { cancel() }
    }
  }
}

/**
 * Both channels are unlimited, so sends from the dialog callback never suspend. The password ends
 * up in the Ref and is read only after requestPassword returns normally; every failure path throws
 * before that read.
 */
private suspend fun AuthHelper.getPassword(
  keychainKey: KeychainKey,
  allowEmptyPassword: Boolean,
  window: WindowEntity? = null,
  dialogBlock: (ChangeScope.(passwordCallback: CredentialsCallback) -> Unit)? = null,
): String = coroutineScope {
  val passwordChannel = Channel<String>(Channel.UNLIMITED)
  val cancellationChannel = Channel<Unit>(Channel.UNLIMITED)

  val password = Ref.ObjectRef<String>()

  // Runs alongside the request: a cancel from the dialog closes passwordChannel, receiveCatching
  // then yields null, and the request throws CancellationException.
  val passwordRequestJob = launch {
    runPasswordControl(cancellationChannel, passwordChannel)
  }

  passwordRequestJob.use {
    requestPassword(keychainKey, passwordChannel, cancellationChannel, allowEmptyPassword, window, dialogBlock, password)
  }

  password.element
}

/** Any signal on [cancellationChannel] aborts the prompt: [passwordChannel] is closed. */
private suspend fun runPasswordControl(cancellationChannel: Channel<Unit>, passwordChannel: Channel<String>) {
  cancellationChannel.receiveAsFlow().collect {
    logger.info { "getPassword aborted" }
    passwordChannel.close()
  }
}

/**
 * Asks for the password with the dialog of [dialogBlock] (opened in a change) and puts the answer in [password].
 * Without a window or dialog, or when the prompt is aborted, it throws CancellationException.
 */
private suspend fun AuthHelper.requestPassword(
  keychainKey: KeychainKey,
  passwordChannel: Channel<String>,
  cancellationChannel: Channel<Unit>,
  allowEmptyPassword: Boolean,
  window: WindowEntity?,
  dialogBlock: (ChangeScope.(passwordCallback: CredentialsCallback) -> Unit)?,
  password: Ref.ObjectRef<String>,
) {
  if (window == null || dialogBlock == null) {
    throw CancellationException("No password for $keychainKey: no window to ask in")
  }
  val callback = object : CredentialsCallback() {
    override suspend fun onCredentials(username: String?, password: String) {
      // An empty answer is dropped unless allowEmptyPassword is set. With allowEmptyPassword
      // false, "" is never sent and the request keeps waiting.
      if (allowEmptyPassword || password.isNotEmpty()) passwordChannel.send(password)
    }

    override suspend fun onCancel() {
      cancellationChannel.send(Unit)
    }
  }
  // The dialog is opened inside a change, and the callback above receives its answers.
  change { dialogBlock(callback) }
  password.element = passwordChannel.receiveCatching().getOrNull()
                     ?: throw CancellationException("Password request for $keychainKey was cancelled")
}

/**
 * The default window comes from lastFocusedWindow() at call time. Both a window and a dialog block
 * are always passed, so the no-window exception in requestPassword is not reached from here.
 */
internal suspend fun AuthHelper.getAndStorePasswordWithDialog(
  keychainKey: KeychainKey,
  allowEmptyPassword: Boolean,
  header: String,
  text: String,
  window: WindowEntity = lastFocusedWindow(),
): String = getPassword(keychainKey, allowEmptyPassword, window) { passwordCallback ->
  showPasswordDialog(window, header, null, text, passwordCallback, allowEmptyPassword)
}

/**
 * An extension receiver compiles to a first parameter, so without this name both overloads would
 * have the same JVM signature.
 */
@JvmName("getAndStorePasswordWithDialogOf")
internal suspend fun getAndStorePasswordWithDialog(
  authHelper: AuthHelper,
  keychainKey: KeychainKey,
  allowEmptyPassword: Boolean,
  header: String,
  text: String,
  window: WindowEntity = lastFocusedWindow(),
): String = authHelper.getAndStorePasswordWithDialog(keychainKey, allowEmptyPassword, header, text, window)

/**
 * orEmpty turns a null result into an empty collection, so ifEmpty in setIdentityFileToProvider
 * can fall back to the other loader.
 */
private fun loadOpenSshKeys(path: Path, passwordProvider: FilePasswordProvider): Collection<KeyPair> =
  SecurityUtils.getKeyPairResourceParser()
    .loadKeyPairs(null, path, passwordProvider)
    .orEmpty()

private fun loadPuttyKeys(path: Path, passwordProvider: FilePasswordProvider): Collection<KeyPair> =
  PuttyKeyUtils.DEFAULT_INSTANCE
    .loadKeyPairs(null, path, passwordProvider)
    .orEmpty()
