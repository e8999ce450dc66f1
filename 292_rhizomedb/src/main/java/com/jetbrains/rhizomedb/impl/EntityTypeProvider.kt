package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.EntityType
import java.util.ServiceLoader
import kotlin.reflect.KClass

/** Lists the entity types a module brings, so that they are registered before use. */
interface EntityTypeProvider {
  fun getEntityTypes(): List<EntityType<*>>
}

/** Classes of the entity types that the [EntityTypeProvider] services of [module] bring. */
fun collectEntityClasses(module: Module): List<KClass<*>> {
  val loader = module.classLoader ?: ClassLoader.getSystemClassLoader()
  return ServiceLoader.load(EntityTypeProvider::class.java, loader)
    .stream()
    .filter { it.type().module == module }
    .flatMap { it.get().getEntityTypes().stream() }
    .map { it.entityClass as KClass<*> }
    .toList()
}
