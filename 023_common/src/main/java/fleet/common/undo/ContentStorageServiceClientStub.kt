/*
 * Implements the content storage API on the calling side by sending every call to one invocation
 * handler. Each call passes the method name and its arguments as an array, then casts the
 * handler's untyped result back to the declared return type. The ServiceEntity members are
 * delegated to a DetachedServiceEntity.
 */
package fleet.common.undo

import fleet.api.workspace.document.ContentStorageApi

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow

/**
 * The handler receives the method name exactly as spelled in each call below, with arguments in
 * declaration order; these strings are the only link between a method and what the handler does.
 */
public class ContentStorageServiceClientStub(public val invocationHandler: suspend (String, Array<Any?>) -> Any?) : ContentStorageService, ServiceEntity<ContentStorageApi> by DetachedServiceEntity() {
  /**
   * A null charset goes into the array as null. A handler result of the wrong type fails with
   * ClassCastException at the cast.
   */
  override suspend fun createBlob(blob: Blob, charset: fleet.api.DetectedCharset?): fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle = invocationHandler.invoke("createBlob", arrayOf(blob, charset)) as fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle
  override suspend fun createFileList(files: List<fleet.api.workspace.document.ContentStorageApi.FileListEntry>): fleet.api.workspace.document.ContentStorageApi.CommitObjectHandle = invocationHandler.invoke("createFileList", arrayOf(files)) as fleet.api.workspace.document.ContentStorageApi.CommitObjectHandle
  override suspend fun readBlob(handle: fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle): fleet.rpc.core.Blob = invocationHandler.invoke("readBlob", arrayOf(handle)) as fleet.rpc.core.Blob
  /**
   * The Flow cast is unchecked because the element type is erased, so a wrong element type only
   * fails when the flow is collected.
   */
  override suspend fun readFileHistory(file: fleet.api.FileAddress): Flow<fleet.api.workspace.document.ContentStorageApi.FileListEntry> = invocationHandler.invoke("readFileHistory", arrayOf(file)) as Flow<fleet.api.workspace.document.ContentStorageApi.FileListEntry>
  override suspend fun readString(handle: fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle): kotlin.String = invocationHandler.invoke("readString", arrayOf(handle)) as kotlin.String
}
