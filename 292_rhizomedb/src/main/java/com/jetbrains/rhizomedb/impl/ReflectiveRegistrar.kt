package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Many
import com.jetbrains.rhizomedb.Required
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.readValue
import com.jetbrains.rhizomedb.setValue
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.javaSetter

/**
 * Schema of a legacy entity interface that has no generated registrar: each abstract property is an attribute named
 * `<declaring interface>/<property>` (the name generated registrars give), with the flags its annotations set, and
 * the entities are proxies of the interface whose properties read and write those attributes.
 */
object ReflectiveRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val byMethod = HashMap<String, Int>()
    for (prop in kClass.memberProperties) {
      val getter = prop.javaGetter ?: continue
      if (!Modifier.isAbstract(getter.modifiers) || prop.name == "eid" || prop.name == "entityClass") continue
      val type = prop.returnType.classifier as? KClass<*>
      val many = prop.findAnnotation<Many>() != null
      val ref = type != null && (type.isSubclassOf(Entity::class) ||
                                 many && (prop.returnType.arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.isSubclassOf(Entity::class) == true)
      val schema = AttributeSchema(isMany = many, isRef = ref, isIndexed = prop.findAnnotation<Indexed>() != null,
                                   isUnique = prop.findAnnotation<Unique>() != null,
                                   cascadeDelete = prop.findAnnotation<CascadeDelete>() != null,
                                   cascadeDeleteBy = prop.findAnnotation<CascadeDeleteBy>() != null,
                                   isRequired = prop.findAnnotation<Required>() != null, isTransient = false)
      val attr = LegacySchemas.declare(prop, getter.declaringClass.name + "/" + prop.name, schema)
      byMethod[getter.name] = attr
      (prop as? KMutableProperty1<*, *>)?.javaSetter?.let { byMethod[it.name] = attr }
    }
    val jClass = kClass.java
    return object : EntityFactory {
      override fun create(eid: Int, initialized: Boolean): Entity =
        Proxy.newProxyInstance(jClass.classLoader, arrayOf(jClass), ProxyHandler(eid, kClass, byMethod)) as Entity
    }
  }

  private class ProxyHandler(val eid: Int, val kClass: KClass<*>, val byMethod: Map<String, Int>) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
      val attr = byMethod[method.name]
      return when {
        method.name == "getEid" && args.isNullOrEmpty() -> eid
        method.name == "equals" && args?.size == 1 && method.parameterTypes[0] == Any::class.java -> (args[0] as? Entity)?.eid == eid
        method.name == "hashCode" && args.isNullOrEmpty() -> eid
        method.name == "toString" && args.isNullOrEmpty() -> "${kClass.java.simpleName}($eid)"
        attr != null && args.isNullOrEmpty() -> (proxy as Entity).readValue(Attribute<Any?>(attr))
        attr != null && args?.size == 1 -> ensureMutable().setValue(eid, Attribute<Any?>(attr), args[0]).let { null }
        method.isDefault -> unwrap { InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray())) }
        else -> unwrap { defaultImpl(method).invoke(null, proxy, *(args ?: emptyArray())) }
      }
    }

    /** The body Kotlin keeps in `<Interface>$DefaultImpls` for an interface member without a JVM default method. */
    private fun defaultImpl(method: Method): Method {
      val impls = Class.forName(method.declaringClass.name + "\$DefaultImpls", true, method.declaringClass.classLoader)
      return impls.getMethod(method.name, method.declaringClass, *method.parameterTypes)
    }

    private inline fun unwrap(call: () -> Any?): Any? =
      try {
        call()
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
  }
}
