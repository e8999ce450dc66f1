/*
 * Starts document workers for documents whose backing file lives on the local host, and looks up
 * the local host's file, exec and download services. documentEntityWorkers sets up a priority
 * worker that watches every DocumentEntity. It keeps only documents whose file address names the
 * local host, pairs each with its file entity and runs runDocumentWorkers for each pair. It also
 * starts a worker that calls documentsReclaiming(false). Each service accessor reads the one
 * HostEntity whose id is application.localServicesHostId and asks it for a service of the wanted
 * type. watchLocalSettings runs a worker that passes each non-null local host to a settings
 * closure.
 */
package fleet.frontend.fsd

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.DownloadService
import fleet.common.ExecService
import fleet.common.FsService
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.documentsReclaiming
import fleet.common.document.runDocumentWorkers
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.HostEntity
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.service
import fleet.common.topology.servingHostId
import fleet.frontend.application
import fleet.frontend.localHost
import fleet.frontend.localHostId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.priorityWorker
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.queryNotNull
import fleet.kernel.waitForNotNull
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

object LocalFsdExt

fun ContributionScope.documentEntityWorkers() {
  // The chain is reactive: launchOnEach starts runDocumentWorkers for each document that passes
  // the filter and the mapper.
  priorityWorker("local document workers") {
    each(DocumentEntity)
      .filter(documentEntityFilter)
      .mapNotNull(documentEntityMapper)
      .launchOnEach(documentEntityWorker)
  }

  worker("local documents gc") {
    documentsReclaiming(false)
  }
}

/**
 * Suspends until localFsServiceOrNull returns a non-null service, then returns that service.
 */
suspend fun waitForLocalFsd(): FsService =
  waitForNotNull { localFsServiceOrNull }

/**
 * @deprecated use localHost()
 * */
@Deprecated("use localHost()")
val localFs: FsService
  get() = checkNotNull(localFsServiceOrNull) { "No LocalFsService in db (yet?)" }

/**
 * @deprecated use localHost()
 * */
@Deprecated("use localHost()")
val localFsServiceOrNull: FsService?
  get() = localServicesHostEntity().service<FsService>()

/** The local file service, called as a function; see [localFs]. */
@JvmName("localFsOf")
fun getLocalFs(): FsService = localFs

/** The local file service if there is one yet, called as a function; see [localFsServiceOrNull]. */
@JvmName("localFsServiceOrNullOf")
fun getLocalFsServiceOrNull(): FsService? = localFsServiceOrNull

/**
 * single() throws if no host entity, or more than one, carries this id, so the "OrNull" accessors
 * return null only when the service is missing, not when the host entity is missing.
 */
private fun localServicesHostEntity(): HostEntity = entities(HostEntity.hostIdAttr, application.localServicesHostId).single() as HostEntity

/**
 * @deprecated use localHost()
 * */
@Deprecated("use localHost()")
val localExecServiceOrNull: ExecService?
  get() = localServicesHostEntity().service<ExecService>()

/** The local exec service if there is one yet, called as a function; see [localExecServiceOrNull]. */
@Suppress("DEPRECATION")
@JvmName("localExecServiceOrNullOf")
fun getLocalExecServiceOrNull(): ExecService? = localExecServiceOrNull

/**
 * @deprecated use localHost()
 * */
@Deprecated("use localHost()")
val localDownloadServiceOrNull: DownloadService?
  get() = localServicesHostEntity().service<DownloadService>()

/**
 * @deprecated use localHost()
 * */
@Deprecated("use localHost()")
val localDownloadService: DownloadService
  get() = checkNotNull(localDownloadServiceOrNull) { "No local DownloadService in db(yet?)" }

/**
 * A host counts as local only when its id equals localHostId.
 */
fun Host.isLocalHost(): Boolean = hostId == localHostId
fun Filesystem.isLocalHost(): Boolean = hostId == localHostId

/**
 * Compares the id of the host this service runs for, not the id of the entity that owns it.
 */
fun HostServiceEntity<*>.isServingLocalHost(): Boolean = servingHostId == localHostId

/**
 * The path is turned into text and read with the local OS path rules before being tied to the
 * local host id.
 */
fun localFileAddress(path: Path): FileAddress = FileAddress(localHostId, ProtocolPath.of(path.toString(), Os.local()))

fun localFileAddress(path: ProtocolPath): FileAddress = FileAddress(localHostId, path)

/**
 * Must run inside a change scope; the worker lives as long as the scope that registered it.
 */
fun ChangeScope.watchLocalSettings() {
  worker("watch local settings file") {
    // The query is re-evaluated as the database changes and yields only non-null results of
    // localHost().
    val localSettingsQuery = queryNotNull(localSettingsLookup)
    localSettingsQuery.collect(localSettingsCollector)
  }
}


// Documents backed by a file on the local host get their file workers here.
private val documentEntityFilter: (DocumentEntity) -> Boolean = { document ->
  document.documentFileEntity?.fileAddress?.hostId == localHostId
}

/**
 * Pairs the file entity first, matching the order that documentEntityWorker destructures.
 */
private val documentEntityMapper: (DocumentEntity) -> Pair<DocumentFileEntity, DocumentEntity>? = { document ->
  document.documentFileEntity?.let { it to document }
}

private val documentEntityWorker: suspend CoroutineScope.(Pair<DocumentFileEntity, DocumentEntity>) -> Unit = { (documentFile, document) ->
  runDocumentWorkers(documentFile, document)
}

private val localSettingsLookup: () -> Host? = { localHost() }

/**
 * coroutineScope keeps the collector suspended until every coroutine the closure starts for this
 * host has finished.
 */
private val localSettingsCollector: suspend (Host) -> Unit = { host ->
  kotlinx.coroutines.coroutineScope { LocalFsdExtWatchLocalSettingsClosure1x2().invoke(this, host) }
}

/** The local download service, or null while the local host has none in the db. */
@JvmName("localDownloadServiceOrNullNow")
fun getLocalDownloadServiceOrNull(): DownloadService? = localServicesHostEntity().service<DownloadService>()
