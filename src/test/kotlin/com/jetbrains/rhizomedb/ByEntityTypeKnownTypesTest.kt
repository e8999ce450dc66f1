package com.jetbrains.rhizomedb

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlin.test.Test
import kotlin.test.assertEquals

class ByEntityTypeKnownTypesTest {
  // The queries ask for the entities of a class again at each state of the database, many times a key typed: each time
  // the types of the class were looked for again among all the types the program knows.
  @Test
  fun `the types of a class are looked for again only once more types are known`() {
    var looked = 0
    val known = object : KClass<Entity> by Entity::class, ClassBasedDeclarationContainer {
      override val jClass: Class<*> get() = Entity::class.java.also { looked++ }
    }
    EntityTypeRegistry.register(EntityTypeInfo("ByEntityTypeKnownTypesTest.Known", known, ::UnknownEntity, null))
    asOf(DB.empty()) { repeat(3) { byEntityType(Lantern::class) } }
    assertEquals(1, looked)
  }
}
