/*
 * Registers close interceptors as entities that carry a close type and a priority, and reads back
 * the interceptors of one type in run order; QuitHandler asks for the APPLICATION list.
 */
package fleet.frontend.ui

import com.jetbrains.rhizomedb.entities

import fleet.kernel.plugins.ContributionScope

/**
 * priority defaults to 0, so interceptors registered without one share a single tier.
 */
fun ContributionScope.closeApplicationInterceptor(
    priority: Int = 0,
    interceptor: CloseInterceptor,
) {
    new(CloseInterceptorEntity) {
        it[CloseInterceptorEntity.typeAttr] = CloseType.APPLICATION
        it[CloseInterceptorEntity.priorityAttr] = priority
        it[CloseInterceptorEntity.interceptorAttr] = interceptor
    }
}

fun ContributionScope.closeWorkspaceInterceptor(
    priority: Int = 0,
    interceptor: CloseInterceptor,
) {
    new(CloseInterceptorEntity) {
        it[CloseInterceptorEntity.typeAttr] = CloseType.WORKSPACE
        it[CloseInterceptorEntity.priorityAttr] = priority
        it[CloseInterceptorEntity.interceptorAttr] = interceptor
    }
}

fun sortedInterceptors(closeType: CloseType): List<CloseInterceptor> {
    // The comparator compares b to a, so higher priority runs first: priorities 10, 0, -5 run in
    // that order, and equal priorities keep their lookup order because sortedWith is stable.
    return CloseInterceptorEntity.typeAttr
        .entities(closeType)
        .sortedWith { a, b -> b.priority.compareTo(a.priority) }
        .map { it.interceptor }
}
