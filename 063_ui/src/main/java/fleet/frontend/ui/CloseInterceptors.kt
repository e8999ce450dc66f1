package fleet.frontend.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

/** What is being closed: the whole application or one workspace. */
enum class CloseType { APPLICATION, WORKSPACE }

/** Whether the close may go on to the next interceptor, or stops here. */
enum class CloseInterceptorResult { CONTINUE, CANCEL_CLOSE }

/**
 * Asked before a close; [handle] may stop it (for example to ask the user first) and call [close]
 * itself later.
 */
fun interface CloseInterceptor {
  fun handle(close: () -> Unit): CloseInterceptorResult
}

/** An interceptor registered for one [CloseType]; those of higher [priority] are asked first. */
data class CloseInterceptorEntity(override val eid: Int) : Entity {
  val type: CloseType by typeAttr
  val priority: Int by priorityAttr
  val interceptor: CloseInterceptor by interceptorAttr

  companion object : EntityType<CloseInterceptorEntity>(CloseInterceptorEntity::class, ::CloseInterceptorEntity) {
    val typeAttr = requiredTransient<CloseType>("type", Indexing.INDEXED)
    val priorityAttr = requiredTransient<Int>("priority")
    val interceptorAttr = requiredTransient<CloseInterceptor>("interceptor")
  }
}

/** Present while a close waits for the user's answer, so that only one close request asks at a time. */
data class ActiveCloseRequestEntity(override val eid: Int) : Entity {
  companion object : EntityType<ActiveCloseRequestEntity>(ActiveCloseRequestEntity::class, ::ActiveCloseRequestEntity)
}
