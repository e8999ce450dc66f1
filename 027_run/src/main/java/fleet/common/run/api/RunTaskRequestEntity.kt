/*
 * RunTaskRequestEntity is a durable database entity that records a request to run a task, and each
 * property reads or writes the attribute declared in its companion object. The request links to an
 * optional requestor, run config and parent request, and carries display options such as hidden,
 * the run tab and the output kind. Its result is either a run node or an IOError. await suspends
 * until one of those two attributes is set.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType
import fleet.kernel.waitFor
import fleet.protocol.run.RunTask
import kotlinx.serialization.builtins.serializer

data class RunTaskRequestEntity(override val eid: EID) : Entity {
  var runTask: RunTask by RunTaskAttr
  var requestor: UserEntity? by RequestorAttr
  var runConfigEntity: RunConfigEntity? by RunConfigEntityAttr
  /**
   * Both isHidden and hidden are views of IsHiddenAttr; hidden is the writable one.
   */
  val isHidden: Boolean by IsHiddenAttr
  var hidden: Boolean by IsHiddenAttr
  var activateRunTab: Boolean? by ActivateRunTabAttr
  var outputKind: RunOutputKind? by OutputKindAttr
  var addToRecent: Boolean? by AddToRecentAttr
  /**
   * runNodeEntity, sharedRunNodeIdentity and error have no setter here, so they change only
   * through writes made directly to their attributes.
   */
  val runNodeEntity: RunNodeEntity? by RunNodeEntityAttr
  val sharedRunNodeIdentity: SharedRunNodeIdentity? by SharedRunNodeIdentityAttr
  val error: IOError? by ErrorAttr
  var parent: RunTaskRequestEntity? by ParentAttr

  // Suspends until the request has either produced a run node or failed.
  suspend fun await(): RpcResult<RunNodeEntity, IOError> {
    // The condition is re-checked until it holds; if neither attribute is ever written, the call
    // stays suspended.
    waitFor {
      runNodeEntity != null || error != null
    }
    // A run node takes precedence, so if both a node and an error are present the result is
    // success; error is reached only when the node is null, which after waitFor means the error
    // was set.
    return runNodeEntity?.let { RpcResult.success(it) }
           ?: RpcResult.failure(error!!)
  }

  /**
   * The constructor reference lets the type rebuild an entity from its EID.
   */
  companion object : DurableEntityType<RunTaskRequestEntity>(RunTaskRequestEntity::class, ::RunTaskRequestEntity) {
    val RunTaskAttr: Attributes<RunTaskRequestEntity>.Required<RunTask> = requiredValue("runTask", RunTask.serializer())
    /**
     * With CASCADE_DELETE_BY, as for parent, deleting the referenced user also deletes this
     * request; runNodeEntity and sharedRunNodeIdentity work the same way.
     */
    val RequestorAttr: Attributes<RunTaskRequestEntity>.Optional<UserEntity> = optionalRef("requestor", RefFlags.CASCADE_DELETE_BY)
    /**
     * Unlike the other references, this one carries no cascade flag.
     */
    val RunConfigEntityAttr: Attributes<RunTaskRequestEntity>.Optional<RunConfigEntity> = optionalRef("runConfigEntity")
    val IsHiddenAttr: Attributes<RunTaskRequestEntity>.Required<Boolean> = requiredValue("isHidden", Boolean.serializer())
    val ActivateRunTabAttr: Attributes<RunTaskRequestEntity>.Optional<Boolean> = optionalValue("activateRunTab", Boolean.serializer())
    val OutputKindAttr = optionalValue("outputKind", RunOutputKind.serializer())
    val AddToRecentAttr = optionalValue("addToRecent", Boolean.serializer())
    val RunNodeEntityAttr: Attributes<RunTaskRequestEntity>.Optional<RunNodeEntity> = optionalRef("runNodeEntity", RefFlags.CASCADE_DELETE_BY)
    val SharedRunNodeIdentityAttr: Attributes<RunTaskRequestEntity>.Optional<SharedRunNodeIdentity> = optionalRef("sharedRunNodeIdentity", RefFlags.CASCADE_DELETE_BY)
    val ErrorAttr: Attributes<RunTaskRequestEntity>.Optional<IOError> = optionalValue("error", IOError.serializer())
    /**
     * The request of the composite run this request is a step of; deleting that request deletes
     * this one too.
     */
    val ParentAttr: Attributes<RunTaskRequestEntity>.Optional<RunTaskRequestEntity> = optionalRef("parent", RefFlags.CASCADE_DELETE_BY)

    /** The same attributes under the names that start with a small letter. */
    @get:JvmName("runTaskAttr") val runTaskAttr get() = RunTaskAttr
    @get:JvmName("requestorAttr") val requestorAttr get() = RequestorAttr
    @get:JvmName("runConfigEntityAttr") val runConfigEntityAttr get() = RunConfigEntityAttr
    @get:JvmName("isHiddenAttr") val isHiddenAttr get() = IsHiddenAttr
    @get:JvmName("activateRunTabAttr") val activateRunTabAttr get() = ActivateRunTabAttr
    @get:JvmName("outputKindAttr") val outputKindAttr get() = OutputKindAttr
    @get:JvmName("addToRecentAttr") val addToRecentAttr get() = AddToRecentAttr
    @get:JvmName("runNodeEntityAttr") val runNodeEntityAttr get() = RunNodeEntityAttr
    @get:JvmName("sharedRunNodeIdentityAttr") val sharedRunNodeIdentityAttr get() = SharedRunNodeIdentityAttr
    @get:JvmName("errorAttr") val errorAttr get() = ErrorAttr
    @get:JvmName("parentAttr") val parentAttr get() = ParentAttr
  }
}
