package fleet.rpc.core

import kotlin.reflect.KClass

/** Whether this class is [base] or extends or implements it, checked on the JVM classes. */
fun KClass<*>.fasterIsSubclassOf(base: KClass<*>): Boolean = base.java.isAssignableFrom(java)
