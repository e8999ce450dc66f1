/*
 * Exposes a formatter service entity whose fields live in the entity database and whose operations
 * go to a formatter API resolved at call time. Each property reads or writes one attribute through
 * RTget or RTset, using the attribute ids held by the FormatterServiceGeneratedSchema passed in,
 * so the object itself holds only its entity id and schema. Each operation first treats the entity
 * as a ResolvableApiEntity and resolves it against the kernel found in the caller's coroutine
 * context. It then calls the same-named method on the result, so these methods rely on being
 * called from a coroutine whose context carries that kernel.
 */
package fleet.common.code.formatter

import andel.text.TextRange

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileDescriptor
import fleet.api.workspace.document.VersionedOperation
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.getKernel
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormatterApiRemoteApiDescriptorImpl
import fleet.protocol.code.formatter.FormattingFallbackSettings
import fleet.protocol.code.formatter.FormattingSettings
import fleet.util.UID

import kotlin.coroutines.coroutineContext

/**
 * eid picks the database entity that every accessor below reads and writes, and entitySchema
 * supplies the attribute ids for those reads and writes.
 */
class FormatterServiceGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FormatterServiceGeneratedSchema,
) : BaseEntity(eid, FormatterService::class, initialized), FormatterService {
  /**
   * The getter casts the stored value to UID, so a value of another type under uidAttr fails with
   * ClassCastException on read, not on write.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) { RTset(this, entitySchema.uidAttr, value) }
  override var api: String
    get() = RTget(this, entitySchema.apiAttr) as String
    set(value) { RTset(this, entitySchema.apiAttr, value) }
  override var provider: ServiceProviderEntity
    get() = RTget(this, entitySchema.providerAttr) as ServiceProviderEntity
    set(value) { RTset(this, entitySchema.providerAttr, value) }
  /**
   * The cast is to ServiceEntity2?, so it accepts null, and this is the one property here whose
   * type allows reading back null.
   */
  override var sourceOfTruth: ServiceEntity2?
    get() = RTget(this, entitySchema.sourceOfTruthAttr) as ServiceEntity2?
    set(value) { RTset(this, entitySchema.sourceOfTruthAttr, value) }

  // Each call is forwarded to the FormatterApi resolved through the current kernel
  override suspend fun canFormat(fileDescriptor: FileDescriptor): Boolean = (this as ResolvableApiEntity<FormatterApi>).resolve(getKernel(coroutineContext), FormatterApiRemoteApiDescriptorImpl).run { this.canFormat(fileDescriptor) }

  /**
   * Inside run, this refers to the resolved FormatterApi and not to this entity, so the call
   * reaches the resolved implementation instead of recursing, and its nullable result is returned
   * unchanged.
   */
  override suspend fun formatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>): VersionedOperation? = (this as ResolvableApiEntity<FormatterApi>).resolve(getKernel(coroutineContext), FormatterApiRemoteApiDescriptorImpl).run { this.formatDocument(fileDescriptor, locations) }

  /**
   * The API is resolved again on every call, and nothing is cached between calls, so each call
   * sees the kernel of its own coroutine context.
   */
  override suspend fun optimizeImports(fileDescriptor: FileDescriptor): VersionedOperation? = (this as ResolvableApiEntity<FormatterApi>).resolve(getKernel(coroutineContext), FormatterApiRemoteApiDescriptorImpl).run { this.optimizeImports(fileDescriptor) }

  override suspend fun reformatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>, externalFormattingTools: List<ExternalFormattingTool>): VersionedOperation? = (this as ResolvableApiEntity<FormatterApi>).resolve(getKernel(coroutineContext), FormatterApiRemoteApiDescriptorImpl).run { this.reformatDocument(fileDescriptor, locations, externalFormattingTools) }

  override suspend fun setGlobalSettings(formattingFallbackSettings: FormattingFallbackSettings): Unit = (this as ResolvableApiEntity<FormatterApi>).resolve(getKernel(coroutineContext), FormatterApiRemoteApiDescriptorImpl).run { this.setGlobalSettings(formattingFallbackSettings) }

  /**
   * This calls the resolved API directly instead of through run, and the effect is the same as in
   * the methods above.
   */
  override suspend fun setFileSpecificSettings(documentUID: UID, settings: FormattingSettings?): Unit = (this as ResolvableApiEntity<FormatterApi>).resolve(getKernel(coroutineContext), FormatterApiRemoteApiDescriptorImpl).setFileSpecificSettings(documentUID, settings)

  override suspend fun cleanAllFileSpecificSettings(): Unit = (this as ResolvableApiEntity<FormatterApi>).resolve(getKernel(coroutineContext), FormatterApiRemoteApiDescriptorImpl).cleanAllFileSpecificSettings()
}
